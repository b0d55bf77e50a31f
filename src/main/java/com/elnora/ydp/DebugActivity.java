/*
 * Provides a developer test screen in which each button runs one app feature on its own: web
 * pages, login, push binding, the upgrade flow, ticket printing through HybridPlugin, file upload,
 * payment SDK calls and local notifications. Text fields for an IP, a domain and a header are
 * restored from MMKV in init and written back in onPause, so their values survive restarts. A file
 * upload runs in two steps on a pool thread: uploadFile fetches an upload signature using the
 * stored login token, then postFile sends a multipart form to the upload URL. Intents for the CMB
 * API pass through handleCMB from init, onNewIntent and onActivityResult. A ScanManager-backed
 * broadcast receiver, registered in init and unregistered in onDestroy, toasts scanned barcodes.
 */
package com.elnora.ydp;

import android.Manifest;
import android.app.PendingIntent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.ListDialog;
import com.soldevel.common.dialog.PrivacyDialog;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.CommonUtils;
import com.soldevel.common.util.FileUtils;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.Accessory;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.OrganizationResult;
import com.soldevel.network.entity.PrintSetting;
import com.soldevel.network.entity.PushResult;
import com.soldevel.network.entity.ResourceSignature;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.network.util.JacksonEngine;
import com.soldevel.network.viewmodel.UserModel;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;
import com.soldevel.upgrade.util.AppTracker;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.print.BluePrintConnectActivity;
import com.elnora.ydp.push.NotificationUtils;
import com.elnora.ydp.push.PushHelper;
import com.elnora.ydp.push.PushMsgBroadcastReceiver;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.util.ContentUriUtils;
import com.elnora.ydp.util.ThreadManager;
import com.elnora.ydp.util.UpgradeUtil;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.widget.CMBTipsDialog;
import com.elnora.ydp.widget.LocationListDialog;
import com.elnora.ydp.widget.ProgressDialog;
import com.just.agentwebX5.LogUtils;
import com.tencent.msepay.sdk.openapi.MSEPayAPIFactory;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements DebugView for its presenter and CMBEventHandler, so the CMB API can deliver responses
 * to onResp. The presenter comes from initPresenter and is reached as mPresenter in the click
 * cases.
 */
public class DebugActivity extends AppActivity<DebugPresenter> implements DebugView, CMBEventHandler {
    private static final String TAG = "DebugActivity";
    /**
     * Download address used only by testUpgradeDialog, as the apkUrl of its mock upgrade.
     */
    private static final String TEST_UPGRADE_APK_URL = "https://res.app.example/app/suite_android.apk";
    /**
     * Version name used in the mock upgrade's title and versionName. The versionCode is computed
     * separately, so this string does not decide whether the dialog appears.
     */
    private static final String TEST_UPGRADE_VERSION = "9.9.9";
    /**
     * Three-column sample ticket, printed by the bt_list_dialog button. Like the other ticket
     * samples, it is a JSON object of sections (title, header, middleTitle, middleList, tips,
     * barcode). Each row holds a content or item array plus optional gravity and fontSize, and
     * showNumber is a top-level flag.
     */
    public static final String json_3 = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"3列\",\n" +
            "                \"dfsdf\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"tester南山南三年难道你的男神女神难道难道你\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"下单日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"商品\",\n" +
            "                \"进货价\",\n" +
            "                \"订货价\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"苹果2\",\n" +
            "                \"1000000.80\",\n" +
            "                \"2000000.23\"\n" +
            "            ],\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"多规格001-ab(规格2：001-c)\",\n" +
            "                \"3.56\",\n" +
            "                \"6.50\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"tips\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"售价建议！\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"showNumber\": true\n" +
            "}";
    /**
     * Two-column sample printed from showPermissionDialog. Unlike json_3, its list rows carry a
     * remark, and it adds a footer row with space-between gravity.
     */
    public static final String json_2 = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"2列退货\",\n" +
            "                \"dfsdf\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"tester的男神女神难道难\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"下单日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"商品\",\n" +
            "                \"数量\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"苹果2是附近的风景大幅度发发的\",\n" +
            "                \"300,000,443个\"\n" +
            "            ],\n" +
            "            \"remark\": \"苹果5折打甩卖\",\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"多规格001-ab(规格2：001-c)\",\n" +
            "                \"3,443箱\"\n" +
            "            ],\n" +
            "            \"remark\": \"超大优惠，这是不用钱的哦\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"footer\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"合计\",\n" +
            "                \"3444\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"showNumber\": true\n" +
            "}";

    /**
     * Four-column sample for bt_loading_dialog, with a four-row footer in which one row sets
     * showSplit. The object has no showNumber key, so the parser's default for that flag applies.
     */
    public static final String json_4 = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"测试打印配置\",\n" +
            "                \"dfsdf\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"tester南山南三年难道你的男神女神难道难道你\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"下单日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"商品\",\n" +
            "                \"数量\",\n" +
            "                \"单价\",\n" +
            "                \"金额\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"苹果2\",\n" +
            "                \"3,443个\",\n" +
            "                \"100000.80\",\n" +
            "                \"27540000.40\"\n" +
            "            ],\n" +
            "            \"remark\": \"苹果5折打甩卖\",\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"多规格001-ab(规格2：001-c)\",\n" +
            "                \"3,443箱\",\n" +
            "                \"0.00\",\n" +
            "                \"0.00\"\n" +
            "            ],\n" +
            "            \"remark\": \"超大优惠，这是不用钱的哦\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"footer\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"合计\",\n" +
            "                \"3444\",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"原价金额:\",\n" +
            "                \"5508.80\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"应收金额:\",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0,\n" +
            "            \"showSplit\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"现金:\",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"tips\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"谢谢惠顾！\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    /**
     * Five-column sample. Its first title row has content and fontSize but no gravity, and its
     * tips row has only content, so whatever parses it has to cope with absent keys.
     */
    public static final String json_5 = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"示例公司出库单\"\n" +
            "            ],\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"牛德福牛先生\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"出库单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"出库日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"商品\",\n" +
            "                \"数量\",\n" +
            "                \"原价\",\n" +
            "                \"单价\",\n" +
            "                \"金额\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"陕西红苹果\",\n" +
            "                \"103,443个\",\n" +
            "                \"20000.20\",\n" +
            "                \"10000.80\",\n" +
            "                \"275400.40\"\n" +
            "            ],\n" +
            "            \"remark\": \"苹果5折打甩卖\",\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"[赠] 红富士苹果  规格：一级/大红/一箱\",\n" +
            "                \"10箱\",\n" +
            "                \"0.00\",\n" +
            "                \"0.00\",\n" +
            "                \"0.00\"\n" +
            "            ],\n" +
            "            \"remark\": \"超大优惠，这是不用钱的哦\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"footer\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"配送方式：\",\n" +
            "                \"送货上门\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"收货地址：\",\n" +
            "                \"北京市东城区第一人民医院\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"收货人电话：\",\n" +
            "                \"13800138000\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"tips\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"谢谢惠顾！\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    /**
     * Single-line ticket printed by bt_setting on a separate thread. Beyond the other samples, it
     * adds top-level pageSize and fontSize strings, an empty barcode array, and qrCode and
     * paymentQRCode arrays of three strings each. Its rows carry extraItemContent and empty remark
     * fields, and its middleTitle uses an item key rather than content.
     */
    private final String printStrJson = "{\"pageSize\":\"PAGE_SIZE_58\",\"fontSize\":\"small\",\"title\":[{\"content\":[\"订货单\"],\"gravity\":\"center\",\"fontSize\":2},{\"content\":[\"(第3次打印)\"],\"gravity\":\"center\",\"fontSize\":0}],\"header\":[{\"content\":[\"客户1名称: \",\"ccc\"],\"gravity\":\"left\",\"fontSize\":0},{\"content\":[\"业 务 员: \",\"孙\"],\"gravity\":\"left\",\"fontSize\":0},{\"content\":[\"制 单 人: \",\"系统管理员修改名字\"],\"gravity\":\"left\",\"fontSize\":0},{\"content\":[\"订 单 号: \",\"CA000000-250822-00119\"],\"gravity\":\"left\",\"fontSize\":0},{\"content\":[\"下单时间: \",\"2025/08/22 16:07\"],\"gravity\":\"left\",\"fontSize\":0,\"showSplit\":true},{\"content\":[\"配送方式: \",\"到店自提\"],\"gravity\":\"left\",\"fontSize\":0}],\"middleTitle\":[{\"item\":[\"商品\",\"单价\",\"数量\",\"小计\"]}],\"middleList\":[{\"item\":[\"[888002]单规格商品 白色/xl/西亚斯的\",\"10.000000\",\"100个\",\"1000.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"[888002]单规格商品 白色/xl/西亚斯的\",\"10.000000\",\"20件\",\"200.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"[888002]单规格商品 白色/xl/西亚斯的\",\"10.000000\",\"10箱\",\"100.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 黑色/xl/西亚斯的\",\"10.000000\",\"3个\",\"30.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 蓝色/xl/西亚斯的\",\"10.000000\",\"3个\",\"30.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 绿色/xl/西亚斯的\",\"10.000000\",\"3个\",\"30.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 红色/xl/西亚斯的\",\"10.000000\",\"3个\",\"30.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 红色/M/西亚斯的\",\"10.000000\",\"3个\",\"30.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 绿色/S/西亚斯的\",\"10.000000\",\"3个\",\"30.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 黑色/S/西亚斯的\",\"10.000000\",\"3个\",\"30.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 白色/S/西亚斯的\",\"10.000000\",\"3个\",\"30.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 白色/L/西亚斯的\",\"10.000000\",\"3个\",\"30.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"雪誉扬城肥羊 \",\"0.000000\",\"1包\",\"0.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"鹏德鳗鱼蒲烧 \",\"0.000000\",\"1袋\",\"0.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"鲜味肉丝 \",\"0.000000\",\"1包\",\"0.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"千味1kg玉米猪肉蒸煎饺 \",\"0.000000\",\"1件\",\"0.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 红色/xl/西亚斯的\",\"10.000000\",\"1件\",\"10.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 黑色/S/西亚斯的\",\"10.000000\",\"1件\",\"10.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 黑色/S/西亚斯的\",\"10.000000\",\"1箱\",\"10.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false},{\"item\":[\"单规格商品 绿色/S/西亚斯的\",\"10.000000\",\"1件\",\"10.00\"],\"extraItemContent\":[],\"remark\":\"\",\"showLinefeed\":false}],\"footer\":[{\"content\":[\"订货数量: \",\"165\"],\"gravity\":\"space-between\",\"fontSize\":0},{\"content\":[\"订单金额: \",\"1610.00\"],\"gravity\":\"space-between\",\"fontSize\":0},{\"content\":[\"商品种数: \",\"20种\"],\"gravity\":\"space-between\",\"fontSize\":0}],\"tips\":[{\"content\":[\"****欢迎再次下单****\"],\"gravity\":\"center\",\"fontSize\":2}],\"barcode\":[],\"showNumber\":false,\"qrCode\":[\"\",\"CA000000-250822-00119\",\"\"],\"paymentQRCode\":[\"扫码付款\",\"https://qr.95516.com/48020000/3FJ42508264763953140464889\",\"\"]}";
    /**
     * Four-column sample printed by bt_privacy_dialog. Its middleTitle row uses item, like
     * printStrJson, while json_2 through json_5 use content, so both spellings reach printTicket.
     */
    public static final String printJson = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"示例公司订货单\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"牛德福牛先生\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"下单日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"商品\",\n" +
            "                \"数量\",\n" +
            "                \"单价\",\n" +
            "                \"金额\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"陕西红苹果\",\n" +
            "                \"103,443个\",\n" +
            "                \"10000.80\",\n" +
            "                \"275400.40\"\n" +
            "            ],\n" +
            "            \"remark\": \"苹果5折打甩卖\",\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"[赠] 红富士苹果  规格：一级/大红/一箱\",\n" +
            "                \"10箱\",\n" +
            "                \"0.00\",\n" +
            "                \"0.00\"\n" +
            "            ],\n" +
            "            \"remark\": \"超大优惠，这是不用钱的哦\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"footer\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"合计  \",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"应收金额\",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0,\n" +
            "            \"showSplit\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"现金  \",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单备注:\",\n" +
            "                \"2020年大促销亏本甩卖，走过路过不要错过\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"tips\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"谢谢惠顾！\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"showNumber\": true\n" +
            "}";
    /**
     * Order-shaped payload rather than a ticket layout. createTime is in epoch milliseconds, and
     * each orderDetails entry holds price strings, a numeric count and an isGift flag. productSpec
     * is itself a JSON object serialized into a string, which is why its quotes are escaped. Null
     * appears for productSpec and remark, so anything reading these entries sees nulls.
     */
    public static final String orderJson = "{\n" +
            "    \"type\": 0,\n" +
            "    \"title\": \"销售单\",\n" +
            "    \"createName\": \"示例门店\",\n" +
            "    \"orderNum\": \"CA236234-200627-000023456789012345\",\n" +
            "    \"customerName\": \"富士康发生的的丰富的非付款进度分拣多发点开放的\",\n" +
            "    \"createTime\": 1593243277000,\n" +
            "    \"productSum\": \"3\",\n" +
            "    \"pointAmount\": \"-0.02\",\n" +
            "    \"discountAmount\": \"3000.00\",\n" +
            "    \"orderAmount\": \"2000.00\",\n" +
            "    \"couponAmount\": \"0.00\",\n" +
            "    \"originalAmount\": \"5000.00\",\n" +
            "    \"remark\": \"该订单需要在2:00前送达\",\n" +
            "    \"buyerPhone\": \"13800138000\",\n" +
            "    \"buyerName\": \"富士康发生的的丰富的非付款进度分拣多发点开放的\",\n" +
            "    \"orderDetails\": [\n" +
            "        {\n" +
            "            \"productName\": \"多单位多规格级sss修改名称&恢复ss\",\n" +
            "            \"productSpec\": \"{\\\"大小\\\": \\\"S\\\", \\\"长度\\\": \\\"10\\\", \\\"颜色\\\": \\\"红\\\"}\",\n" +
            "            \"count\": 555.1,\n" +
            "            \"productBarcode\": \"222222222\",\n" +
            "            \"price\": \"411100.00\",\n" +
            "            \"originalPrice\": \"5000000.00\",\n" +
            "            \"amount\": \"20002010.00\",\n" +
            "            \"remark\": null,\n" +
            "            \"isGift\": false\n" +
            "        },\n" +
            "        {\n" +
            "            \"productName\": \"排序值8商品1\",\n" +
            "            \"productSpec\": null,\n" +
            "            \"productBarcode\": \"\",\n" +
            "            \"remark\": \"\",\n" +
            "            \"count\": 5,\n" +
            "            \"price\": \"2.00\",\n" +
            "            \"originalPrice\": \"1.00\",\n" +
            "            \"amount\": \"0.00\",\n" +
            "            \"isGift\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"productName\": \"多单位无规格\",\n" +
            "            \"productSpec\": null,\n" +
            "            \"productBarcode\": \"333333333\",\n" +
            "            \"remark\": \"\",\n" +
            "            \"count\": 3,\n" +
            "            \"price\": \"4.00\",\n" +
            "            \"originalPrice\": \"2.00\",\n" +
            "            \"amount\": \"0.00\",\n" +
            "            \"isGift\": true\n" +
            "        }\n" +
            "    ],\n" +
            "    \"orderPayDetails\": [\n" +
            "        {\n" +
            "            \"payment\": \"1\",\n" +
            "            \"paymentName\": \"微信支付\",\n" +
            "            \"payAmount\": \"0.01\",\n" +
            "            \"relateTradeNum\": \"xs-2020-0707-00010\",\n" +
            "            \"platformOrderNum\": \"wx-2020-0707-00010\",\n" +
            "            \"refundWay\": \"原路退款\"        },\n" +
            "        {\n" +
            "            \"payment\": \"3\",\n" +
            "            \"paymentName\": \"现金支付\",\n" +
            "            \"payAmount\": \"1000\",\n" +
            "            \"oddAmount\": \"-10\",\n" +
            "            \"relateTradeNum\": \"xs-2020-0707-00010\",\n" +
            "            \"platformOrderNum\": \"wx-2020-0707-00010\",\n" +
            "            \"refundWay\": \"原路退款\"        }\n" +
            "    ]\n" +
            "}";
    /**
     * Host and port, edited by hand. Restored from MMKV key ip in init and saved back in onPause.
     */
    @BindView(R.id.et_ip)
    EditText etIp;
    /**
     * Base API path, persisted under MMKV key domain. init shows a default URL when the stored
     * value is null or empty.
     */
    @BindView(R.id.et_domain)
    EditText etDomain;
    /**
     * Header text persisted under MMKV key header. An empty or missing stored value shows as an
     * empty field.
     */
    @BindView(R.id.et_tags_header)
    EditText etTagsHeader;
    /**
     * Static handler bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Activity-scoped UserModel obtained in init. Its user LiveData drives clickButton's label.
     */
    private UserModel userModel;
    /**
     * Built on first use by getApiService and reused after that.
     */
    private ApiService apiService;

    /**
     * Supplies the DebugPresenter that the onViewClicked cases reach as mPresenter.
     */
    @Override
    protected DebugPresenter initPresenter() {
        return new DebugPresenter();
    }

    /**
     * Opens this screen from any Context with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug;
    }

    /**
     * Runs setup in a fixed order: storage permission request, user observation, restoring the
     * three text fields, loading the cached organization, then creating the CMB API and
     * registering the scanner receiver. createCMB has to come before any intent is handled,
     * because handleCMB skips its work while cmbApi is null.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        // Request code 106 comes back to onPermissionGranted, which only logs it.
        PermissionManager.requestPermission(this, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        userModel = ViewModelProviders.of(this).get(UserModel.class);

        // LiveData calls the observer with the current value once the activity is active, and
        // again on each change. A null user leaves the button text unchanged.
        userModel.getUser().observe(this, userDetail -> {
            CommonLogger.d(TAG, "observe: userDetail:" + userDetail);
            if (userDetail != null) {
                // Concatenating with an empty string turns id into a String whatever its type. If
                // id is an int, passing it straight to setText would be read as a string resource
                // id.
                clickButton.setText(userDetail.id + "");
            }
        });
        // getString gives null when the key is absent. TextUtils.isEmpty treats null and "" alike,
        // so both fall back to the default host.
        String ip = MMKVHelper.getString("ip", null);
        etIp.setText(TextUtils.isEmpty(ip) ? "192.168.3.68:10086" : ip);
        String basePath = MMKVHelper.getString("domain", null);
        etDomain.setText(TextUtils.isEmpty(basePath) ? "https://suite-app.app.example/api/" : basePath);
        // mOrganizationResult is filled by deserializing the JSON cached under organizationResult.
        mOrganizationResult = JacksonEngine.fromJson(MMKVHelper.getString("organizationResult", null), OrganizationResult.class);
        String tagsHeader = MMKVHelper.getString("header", null);
        etTagsHeader.setText(TextUtils.isEmpty(tagsHeader) ? "" : tagsHeader);
        // createCMB also hands the launching intent to handleCMB, so the API object exists before
        // the first intent is checked.
        createCMB();
        registerBroadCast();
    }

    /**
     * Lazy: the first call builds the service with ApiFactory, and later calls return the same
     * instance. uploadFile calls it from a pool thread as well as from here.
     */
    @Override
    public ApiService getApiService() {
        if (apiService == null) {
            apiService = new ApiFactory().createApiService();
        }
        return apiService;
    }

    /**
     * Saves the three fields, trimmed, on every pause, so init can restore them next time. Each
     * view is null-checked before its text is read.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (etIp != null) MMKVHelper.putString("ip", etIp.getText().toString().trim());
        if (etDomain != null)
            MMKVHelper.putString("domain", etDomain.getText().toString().trim());
        if (etTagsHeader != null)
            MMKVHelper.putString("header", etTagsHeader.getText().toString().trim());
    }

    /**
     * One handler for every listed button, dispatching on the view id. Cases that print, upload or
     * share create the shared hybridPlugin on first use, with a null first argument and this
     * activity, then reuse it. Three cases return early when AuthHelper.getLoginResult() is null,
     * so their pages open only after a login. Those pass relative paths to WebActivity.start with
     * true, while full URLs go with false.
     */
    @OnClick({R.id.bt_bluetooth,
            R.id.btn_go,
            R.id.bt_main,
            R.id.bt_login,
            R.id.bt_test_upgrade,
            R.id.bt_test_upgrade_dialog,
            R.id.bt_privacy_dialog,
            R.id.bt_clear_cache,
            R.id.bt_product_detail,
            R.id.bt_navigation,
            R.id.bt_todo,
            R.id.bt_customer_money,
            R.id.bt_good_analysis_by_good,
            R.id.bt_good_analysis_by_cate,
            R.id.bt_order_analysis,
            R.id.bt_employee_organization,
            R.id.bt_revenue,
            R.id.bt_performance,
            R.id.bt_edit,
            R.id.bt_welcome_2,
            R.id.bt_web,
            R.id.bt_nespay,
            R.id.bt_upgrade,
            R.id.bt_config,
            R.id.bt_message_list,
            R.id.bt_verify_code,
            R.id.bt_order_details,
            R.id.bt_button_list,
            R.id.bt_list_dialog,
            R.id.bt_loading_dialog,
            R.id.bt_base64FileSave,
            R.id.bt_parse_list,
            R.id.bt_parse,
            R.id.bt_share,
            R.id.bt_unread_message,
            R.id.bt_rxjava,
            R.id.bt_permission_dialog,
            R.id.bt_setting,
            R.id.bt_statusbar,
            R.id.bt_notice_list,
            R.id.bt_notice,
            R.id.bt_welcome})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_bluetooth:
                BluePrintConnectActivity.start(this);
                break;
            case R.id.btn_go:
                // The URL is read from et_web at click time, not from a bound field, so the text
                // is used exactly as typed, including an empty string.
                EditText etWeb = findViewById(R.id.et_web);
                WebActivity.start(this, etWeb.getText().toString(), false);
                break;
            case R.id.bt_main:
                MainActivity.start(this);
                break;
            case R.id.bt_welcome:
                // Binds push with the client id cached under cid. A missing id becomes "" through
                // the default argument.
                PushHelper.bindPush("", MMKVHelper.getString("cid", ""), "");
                break;
            case R.id.bt_welcome_2:
                WelcomeActivity.start(this, false);
                break;
            case R.id.bt_login:
                LoginActivity.start(this, false);
                break;
            case R.id.bt_edit:
                startActivity(new Intent(this, TesEditActivity.class));
                break;
            case R.id.bt_web:
                startActivity(new Intent(this, TestWebActivity.class));
                break;
            case R.id.bt_test_upgrade:
                testUpgrade();
                break;
            case R.id.bt_test_upgrade_dialog:
                testUpgradeDialog();
                break;
            case R.id.bt_privacy_dialog:
                // Lazy creation shared with the other HybridPlugin cases. Whichever of those
                // buttons is pressed first creates the instance.
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                hybridPlugin.printTicket(printJson);
                break;
            case R.id.bt_clear_cache:
                PushHelper.clearPush();
                break;
            case R.id.bt_upgrade:
                // Delegates the upgrade check to the presenter. This path does not go through
                // testUpgrade.
                mPresenter.checkUpgrade();
                break;
            case R.id.bt_product_detail:
                // Returns rather than breaking, so onViewClicked ends with no feedback when nobody
                // is logged in.
                if (AuthHelper.getLoginResult() == null) {
                    return;
                }
                WebActivity.start(this, "/manage/pages/product/list", true);
                break;
            case R.id.bt_navigation:
                // Fixed coordinates and an address go into a LocationParams, with latitude and
                // longitude as strings, which LocationListDialog receives when it is built.
                HybridPlugin.LocationParams locationParams = new HybridPlugin.LocationParams();
                locationParams.setLatitude("22.658750");
                locationParams.setLongitude("114.057684");
                locationParams.setAddress("中国工商银行自助取款机(龙华富士康支行)");
                LocationListDialog locationDialog = new LocationListDialog(this, locationParams);
                locationDialog.showDialog();
                break;
            case R.id.bt_todo:
                mPresenter.getTodoList();
                break;
            case R.id.bt_customer_money:
                mPresenter.getCustomerMoney();
                break;
            case R.id.bt_good_analysis_by_good:
                mPresenter.getGoodAnalysisByGood();
                break;
            case R.id.bt_good_analysis_by_cate:
                mPresenter.getGoodAnalysisByCategory();
                break;
            case R.id.bt_order_analysis:
                mPresenter.getCustomerAnalysis();
                break;
            case R.id.bt_employee_organization:
                mPresenter.getOrganizationResult();
                break;
            case R.id.bt_config:
                mPresenter.getConfig();
                break;
            case R.id.bt_revenue:
                mPresenter.getPlatformRevenue();
                break;
            case R.id.bt_performance:
                mPresenter.getPerformanceResult();
                break;
            case R.id.bt_nespay:
                // Creates the pay API for this activity with an app id and starts a checkout URL.
                // The lambda receives a code and a parameter string, and only logs them.
                MSEPayAPIFactory.createMSEPayAPI(
                        DebugActivity.this,
                        "YOUR_WX_APP_ID"
                ).start("https://businesspay.qq.com/mse/app/checkout?p=YOUR_CHECKOUT_PARAM", (code, param) -> {
                    LogUtils.i("onReceiveResult", code + ": " + param);
                });
                break;
            case R.id.bt_verify_code:
                mPresenter.getVerifyCode("13800000000");
                break;
            case R.id.bt_order_details:
                AuthHelper.getLoginResult();
                WebActivity.start(this, "http://192.168.10.199:10086/manage/pages/retail/orders/index", false);
                break;
            case R.id.bt_button_list:
                if (AuthHelper.getLoginResult() == null) {
                    return;
                }
                WebActivity.start(this, "/pages/index/index", true);
                break;
            case R.id.bt_list_dialog:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                hybridPlugin.printTicket(json_3);
                break;
            case R.id.bt_loading_dialog:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                hybridPlugin.printTicket(json_4);

                break;
            case R.id.bt_base64FileSave:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // Passes a JSON string with fileName, type and totalSize keys to
                // initBase64FileSave.
                hybridPlugin.initBase64FileSave("{\"fileName\": \"测试文件\",\"type\":\"pdf\",\"totalSize\":23434}");
                break;
            case R.id.bt_parse_list:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // uploadImage gets max 3, multiple true, a code and a signatureUrl. uploadFile in
                // this class prefixes paths of this same shape with /api, for example
                // /file-resource/resources/signature/product_image becomes
                // /api/file-resource/resources/signature/product_image.
                hybridPlugin.uploadImage("{\"max\": 3,\"uploadUrl\":\"https://oss-img.app.example\",\"code\":\"product_image\",\"multiple\":true,\"signatureUrl\":\"/file-resource/resources/signature/product_image\"}");
                break;
            case R.id.bt_parse:
                // The anonymous TypeReference subclass keeps the element type PrintSetting
                // available at runtime. A plain class literal could not carry it because of
                // erasure, so the list elements would not be typed as PrintSetting.
                List<PrintSetting> printSettings = JacksonEngine.fromJson("[\n" +
                        "    {\n" +
                        "        \"content\": \"fsdfdf\",\n" +
                        "        \"gravity\": \"center\",\n" +
                        "        \"fontSize\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"content\": \"sfdfsdf非师范类时代峻峰\",\n" +
                        "        \"gravity\": \"center\",\n" +
                        "        \"fontSize\": 0\n" +
                        "    }\n" +
                        "]", new TypeReference<ArrayList<PrintSetting>>() {
                });
                CommonLogger.d(TAG, "onViewClicked: printSettings=" + printSettings);
                break;
            case R.id.bt_share:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // Builds the share payload field by field before handing it to shareWechat. The
                // url has no scheme and is passed as written.
                HybridPlugin.ShareWechatData shareWechatData = new HybridPlugin.ShareWechatData();
                shareWechatData.setDescription("description");
                shareWechatData.setTitle("title");
                shareWechatData.setUrl("www.163.com");
                shareWechatData.setIcon("https://i1.hoopchina.com.cn//hupuapp/kanqiu/7eae64ca13cc4eaf89703316592b1bc7.jpg?x-oss-process=image/resize,w_800/format,webp");
                hybridPlugin.shareWechat(shareWechatData);
                break;
            case R.id.bt_unread_message:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // CMBPay receives the same upload-style JSON as the bt_parse_list case, so the
                // plugin gets keys such as max and uploadUrl.
                hybridPlugin.CMBPay("{\"max\": 3,\"uploadUrl\":\"https://oss-img.app.example\",\"code\":\"product_image\",\"multiple\":true,\"signatureUrl\":\"/file-resource/resources/signature/product_image\"}");
                break;
            case R.id.bt_rxjava:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // Unlike the bt_parse_list payload, this one has no multiple key and uses the
                // order_attachment code with its matching signature path.
                hybridPlugin.uploadFile("{\"max\": 3,\"uploadUrl\":\"https://oss-img.app.example\",\"code\":\"order_attachment\",\"signatureUrl\":\"/file-resource/resources/signature/order_attachment\"}");
                break;
            case R.id.bt_permission_dialog:
                showPermissionDialog();
                break;
            case R.id.bt_message_list:
                if (AuthHelper.getLoginResult() == null) {
                    return;
                }
                WebActivity.start(this, "/pages/message/list", true);
                break;
            case R.id.bt_setting:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // The only print case here that runs printTicket off the main thread, on a new raw
                // thread. hybridPlugin is read inside run, after the lazy creation above has
                // assigned it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        hybridPlugin.printTicket(printStrJson);
                    }
                }).start();
                break;
            case R.id.bt_statusbar:
                // Applies a white status bar through Utils.initStatusBar, using this screen's
                // padding view and window.
                Utils.initStatusBar(getStatusBarPaddingView(), getWindow(), Color.WHITE, true);
                break;
            case R.id.bt_notice_list:
                mPresenter.getNoticeResult();
                break;
            case R.id.bt_notice:
                // Builds a push with type 2 and orderType 1 locally and shows it as a
                // notification, so the notification path runs without a server push.
                PushResult result = new PushResult();
                result.setTitle("sdfsdfsdf");
                result.setDescription("destription");
                PushResult.Data data = new PushResult.Data();
                data.setType(2);
                data.setOrderType(1);

                result.setData(data);
                Intent intent = new Intent(this, PushMsgBroadcastReceiver.class);
                // Request code 0 with FLAG_UPDATE_CURRENT means each press reuses the same
                // PendingIntent and overwrites its extras instead of creating another. When fired,
                // it broadcasts to PushMsgBroadcastReceiver.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationUtils.notify(this, R.drawable.ic_logo_2, "ddddd" + "-" + result.getTitle(), result.getDescription(), result.getDescription(), pendingIntent, 0, true, true, true, result);
                break;
        }
    }

    /**
     * Asks UpgradeUtil whether an upgrade is allowed, passing true and the current login result.
     * The listener only toasts. ALLOW_UPGRADE shows the triggered message, and every other state
     * value shows the up-to-date message.
     */
    private void testUpgrade() {
        new UpgradeUtil().checkUpgrade(new UpgradeUtil.OnUpgradeStateListener() {
            @Override
            public void onUpgradeState(int upgradeState) {
                if (upgradeState == UpgradeUtil.ALLOW_UPGRADE) {
                    ToastUtil.toast("服务器允许升级，已触发升级流程");
                } else {
                    ToastUtil.toast("已是最新版本，无需升级");
                }
            }
        }, true, AuthHelper.getLoginResult());
    }

    /**
     * 模拟服务器下发升级信息，直接驱动 AppTracker 弹出升级窗口。
     * 需要先完成隐私协议同意，AppTracker 实例已初始化。
     */
    private void testUpgradeDialog() {
        // Null means the upgrade component was never set up. The early return keeps showDialog
        // from being called on a null reference.
        AppTracker tracker = MyApplication.getUpgradeTracker();
        if (tracker == null) {
            ToastUtil.toast("升级组件未初始化：请先同意隐私协议并重启 App，再进入调试页测试");
            return;
        }

        // 构造模拟的 UpgradeInfo
        UpgradeInfo mockInfo = new UpgradeInfo();
        mockInfo.title = "测试升级 v" + TEST_UPGRADE_VERSION;
        mockInfo.newFeature = "模拟服务器下发升级信息，验证升级弹窗、下载、通知栏、自动安装链路。\n"
                + "如需测试强制升级，可将 upgradeType 改为 2。";
        mockInfo.upgradeType = 1; // 1=建议升级，2=强制升级
        // 版本号比当前版本高 1，确保触发升级提示
        mockInfo.versionCode = Utils.getVersionCode(this) + 1;
        mockInfo.versionName = TEST_UPGRADE_VERSION;
        mockInfo.apkUrl = TEST_UPGRADE_APK_URL;
        // 30 * 1024 * 1024 = 31,457,280 bytes. The L suffix makes the product a long.
        mockInfo.fileSize = 30 * 1024 * 1024L; // 模拟 30MB
        // 写入 DownloadManager
        DownloadManager.with(this).setUpgradeInfo(mockInfo);

        CommonLogger.d(TAG, "testUpgradeDialog: title=" + mockInfo.title + ", apkUrl=" + mockInfo.apkUrl);

        // 延迟 500ms 后弹出升级窗口
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper 500 ms after setUpgradeInfo has already stored the mock.
                // tracker is captured as an effectively final local.
                tracker.showDialog(true);
            }
        }, 500);
    }

    /**
     * Builds a PrivacyDialog whose message is a policy URL. Both button callbacks are empty, and
     * the two cancel flags are OR-ed into one mask for setCancelableType.
     */
    private void showPrivacyDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog.Builder(getContext())
                .setTitle(getString(R.string.common_text_tips_warm))
                .setMessage("https://www.app.example/product/policy.html")
                .setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                }).setCancelableType(BaseDialog.CANCELABLE_NO_OUTSIDE | BaseDialog.CANCELABLE_NO_BACK).build();
        privacyDialog.show();
    }

    /**
     * Handler for bt_permission_dialog. It prints the two-column json_2 ticket through the shared
     * hybridPlugin.
     */
    private void showPermissionDialog() {
        if (hybridPlugin == null) {
            hybridPlugin = new HybridPlugin(null, this);
        }
        hybridPlugin.printTicket(json_2);
    }

    /**
     * Label is set to the user's id by the UserModel observer registered in init.
     */
    @BindView(R.id.bt_access_cmb)
    Button clickButton;
    /**
     * Scanner handle created and opened in registerBroadCast.
     */
    private ScanManager mScanManager;
    /**
     * Filled from getParameterInts(idbuf) in registerBroadCast. Stays null if a scanner call
     * throws first.
     */
    int[] value_buff;
    /**
     * Parameter ids passed to getParameterString. The returned strings replace action_value_buf:
     * element 0 becomes the broadcast action to listen for, and element 1 the extra key the
     * receiver reads.
     */
    int[] idactionbuf = new int[]{200000, 200002};
    /**
     * Parameter ids for getParameterInts. The returned ints are stored in value_buff.
     */
    int[] idbuf = new int[]{256, 2832, 528, 1296, 288, 289};
    /**
     * Cached by showListDialog, so the dialog and its items are built only once.
     */
    private ListDialog listDialog = null;

    /**
     * Clones one template item four times. Index 0 is preselected, indexes 1 and 2 keep their
     * numbered text, and index 3 becomes a cancel entry labelled 取消. A failed clone breaks the
     * labelled loop, so the dialog gets only the items made so far; for example, two items if the
     * third clone fails. Later calls skip the build and only show the cached dialog.
     */
    private void showListDialog() {
        if (listDialog == null) {
            ListDialog.ListItem listItem = new ListDialog.ListItem();
            List<ListDialog.ListItem> listItems = new ArrayList<>(4);
            listLoop:
            for (int i = 0; i < 4; i++) {
                ListDialog.ListItem item;
                try {
                    // Each pass works on its own copy, so setting content or flags on it leaves
                    // the template and earlier items alone.
                    item = (ListDialog.ListItem) listItem.clone();
                    item.setContent("内容：" + i);
                    if (i == 0) {
                        item.setSelect(true);
                    } else if (i == 3) {
                        item.setCancel(true);
                        item.setContent("取消");
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    break listLoop;
                }
                listItems.add(item);
            }
            listDialog = new ListDialog.Builder(this)
                    .setData(listItems)
                    .setOnListItemClickListener(new ListDialog.OnListItemClickListener<ListDialog.ListItem>() {
                        @Override
                        public void onItemClick(ListDialog.ListItem listItem) {
                            ToastUtil.toast(listItem.getContent());
                        }
                    }).build();
        }
        listDialog.show();
    }

    /**
     * Only logs. Request code 106 from init arrives here.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        CommonLogger.d(TAG, "onPermissionGranted: requestCode:" + requestCode);
    }

    /**
     * Every result goes first to handleCMB, whatever its request code, so a CMB response delivered
     * as an activity result is offered to the API. After that, SELECT_FILE results go to
     * onSelectFileResult, and request code 79 with RESULT_OK reads a barcode extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleCMB(data);
        // SELECT_FILE is routed without checking resultCode. onSelectFileResult checks RESULT_OK
        // only after validating the file.
        if (requestCode == WebActivity.SELECT_FILE) {
            onSelectFileResult(resultCode, data);
        } else if (resultCode == RESULT_OK && requestCode == 79) {
            String barcode = data.getStringExtra("barcode");
            ToastUtil.toast("barcode=" + barcode);
        }
    }

    /**
     * Resolves the picked content URI to a path, rejects unsupported extensions, then rejects
     * non-images larger than 4 MB, and uploads only on RESULT_OK. The upload uses uploadData,
     * which setUploadData must have set beforehand. A null Intent returns at once.
     */
    public void onSelectFileResult(int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // ContentUriUtils turns the content URI into a filesystem path for the File checks below.
        String path = ContentUriUtils.getPath(this, data.getData());
        File file = new File(path);

        // 后缀是否符合要求
        if (!isFileSupport(file)) {
            ToastUtil.toast("文件类型不对");
            return;
        }
        // 4M之内，或者是图片
        double fileLength = FileUtils.getFileLength(file);
        // 4 * 1024 * 1024 = 4,194,304 bytes. A 5 MB docx fails here, while a 5 MB png passes
        // because its MIME type contains image, so this check puts no size limit on images.
        if (fileLength > 4 * 1024 * 1024 && !isJpgOrPngFile(file)) {
            ToastUtil.toast("文件大小不能超过4M");
            return;
        }
        if (resultCode == RESULT_OK) {
            uploadFile(uploadData, file);
        }

    }

    /**
     * Upload target and signature path for the next picked file. Set through setUploadData before
     * the picker result arrives.
     */
    HybridPlugin.UploadData uploadData;

    public void setUploadData(HybridPlugin.UploadData uploadData) {
        this.uploadData = uploadData;
    }

    /**
     * Shows a progress dialog on the calling thread. Then, on a short pool thread, it fetches an
     * upload signature and posts the file through postFile. The JWT comes from the login result
     * cached in MMKV under loginResult, not from AuthHelper. Both the normal path and the catch
     * post the same dismissal to the UI thread, so the dialog closes whether the steps succeed or
     * throw.
     */
    public void uploadFile(HybridPlugin.UploadData uploadData, File file) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_uploading));
        progressDialog.show();
        // Both URLs are copied into locals before the task starts, so a later setUploadData call
        // does not change an upload already running.
        String uploadUrl = uploadData.getUploadUrl();
        String signatureUrl = uploadData.getSignatureUrl();
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String loginResultInfo = MMKVHelper.getString("loginResult", null);
                    LoginResult loginResult = JacksonEngine.fromJson(loginResultInfo, LoginResult.class);
                    String token = loginResult.getJwtToken();
                    // The name is URL-encoded once and used both as the signature request argument
                    // and as the multipart filename; for example, my file.png becomes my+file.png.
                    String name = URLEncoder.encode(file.getName());
                    // signatureUrl gets an /api prefix, so
                    // /file-resource/resources/signature/order_attachment becomes
                    // /api/file-resource/resources/signature/order_attachment. execute blocks
                    // until the response arrives, which is why the whole task runs off the main
                    // thread.
                    Call<ApiResult<ResourceSignature>> signature = getApiService().getResSignature("/api" + signatureUrl, token, name);
                    Response<ApiResult<ResourceSignature>> execute = signature.execute();
                    // A non-null ApiException means the response counts as failed, and only a
                    // toast follows. The value 19 is passed as is.
                    ApiException exception = ApiException.analyzeResponse(MyApplication.getContext(), execute, 19);
                    if (exception != null) {
                        ToastUtil.toast("接口报错");
                    } else {
                        ResourceSignature resourceSignature = execute.body().data;
                        // A successful response can still carry null data, which gets its own
                        // toast instead of an upload.
                        if (resourceSignature == null) {
                            ToastUtil.toast("接口返回数据有误");
                        } else {
                            // Form fields are taken from the signature. success_action_status is
                            // stored as the Integer 200 and becomes the text "200" in postFile
                            // through String.valueOf.
                            Map<String, Object> params = new HashMap<>();
                            params.put("key", resourceSignature.getKey());
                            params.put("policy", resourceSignature.getPolicy());
                            params.put("callback", resourceSignature.getCallback());
                            params.put("signature", resourceSignature.getSignature());
                            params.put("OSSAccessKeyId", resourceSignature.getAccessId());
                            params.put("host", resourceSignature.getHost());
                            params.put("success_action_status", 200);
                            // postFile runs synchronously on this pool thread, so the dialog below
                            // closes only after the upload finishes or fails.
                            postFile(uploadUrl, params, file, name);
                        }
                    }

                    if (DebugActivity.this != null) {
                        // Dialogs must be touched on the main thread, so the dismissal is posted
                        // there. It is skipped if the dialog is no longer showing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    // Catching Throwable covers runtime errors from parsing or from a missing
                    // cached login as well, so the dismissal below still runs.
                    e.printStackTrace();
                    ToastUtil.toast("图片选择上传异常");
                    if (DebugActivity.this != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends every param as a text form field and the file as a part named file, all in one
     * multipart/form-data POST. The call is synchronous, so callers have to be off the main
     * thread. Each call builds a derived client from the shared one with a longer read timeout;
     * OkHttp's newBuilder keeps the original client's connection pool.
     */
    protected void postFile(String url, Map<String, Object> params, File file, String filename) {
        OkHttpClient okHttpClient = RetrofitFactory.getHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                // Values are turned into text with String.valueOf, so a null value becomes "null".
                // Iteration follows HashMap order, which is not defined.
                builder.addFormDataPart(key, String.valueOf(params.get(key)));
            }
        }

        if (file != null) {
            // The part's media type comes from FileUtils.getMIMEType. The file part is added after
            // every text field.
            RequestBody fileBody = RequestBody.create(MediaType.parse(FileUtils.getMIMEType(file)), file);
            builder.addFormDataPart("file", filename, fileBody);
        }

        // tag(this) attaches this activity to the request, so the call can be looked up by tag
        // later.
        Request request = new Request.Builder().url(url).post(builder.build()).tag(this).build();
        try {
            // 20000 ms is a 20-second read timeout, and it applies only to this call's derived
            // client.
            okhttp3.Response response = okHttpClient.newBuilder()
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(request).execute();
            if (response.isSuccessful()) {
                // Parsed with a TypeReference so that data is typed as Accessory. Reading the body
                // with string() also closes the response.
                ApiResult<Accessory> accessResult = JacksonEngine.fromJson(response.body().string(), new TypeReference<ApiResult<Accessory>>() {
                });
                Accessory accessory = accessResult.data;
                JacksonEngine.toJson(accessory);
            } else {
                // Closing the unsuccessful response releases its connection before the toast.
                response.close();
                ToastUtil.toast("文件上传异常");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.toast("文件上传异常");
        }
    }

    /**
     * True for any MIME type containing image, such as image/png or image/jpeg. Every other type
     * returns false.
     */
    private boolean isJpgOrPngFile(File file) {
        String mimeType = FileUtils.getMIMEType(file);
        return mimeType.contains("image");
    }

    /**
     * Case-insensitive extension check on the file name. A suffix of JPG is lowercased to jpg and
     * passes. A name for which the helper returns null is rejected.
     */
    private boolean isFileSupport(File file) {
        String fileName = file.getName();
        String extension = CommonUtils.getFileSuffixNameNoDot(fileName);
        if (extension == null) {
            return false;
        }
        extension = extension.toLowerCase();
        return isExtensionSupport(extension);
    }

    /**
     * Accepts eight extensions: jpg, jpeg and png, plus txt, xls, xlsx, doc and docx. Anything
     * else, such as pdf, is refused. The list is rebuilt on each call.
     */
    private boolean isExtensionSupport(String extension) {
        ArrayList<String> extensions = new ArrayList<>();
        extensions.add("jpg");
        extensions.add("jpeg");
        extensions.add("png");
        extensions.add("txt");
        extensions.add("xls");
        extensions.add("xlsx");
        extensions.add("doc");
        extensions.add("docx");
        return contains(extensions.toArray(), extension);
    }

    /**
     * Linear search that calls targetValue.equals on each element and returns at the first match;
     * an empty array gives false. In isExtensionSupport, T is inferred as Object because toArray()
     * returns Object[], and String.equals does the comparison.
     */
    public static <T> boolean contains(T[] arr, T targetValue) {
        for (T s : arr) {
            if (targetValue.equals(s))
                return true;
        }
        return false;
    }

    /**
     * Set by createCMB. handleCMB ignores intents while it is null, and cmbPay and jumpH5Pay call
     * it directly.
     */
    private CMBApi cmbApi;
    /**
     * Loaded from the MMKV cache in init.
     */
    private OrganizationResult mOrganizationResult;
    /**
     * Shared by every click case that prints, uploads or shares. Created on first use with a null
     * first argument and this activity.
     */
    private HybridPlugin hybridPlugin;

    /**
     * Creates the API with an app id and immediately offers it the intent that started this
     * activity, so a launch that carries a response is handled.
     */
    private void createCMB() {
        cmbApi = CMBApiFactory.createCMBAPI(this, "YOUR_CMB_APP_ID");
        handleCMB(getIntent());
    }

    /**
     * handleIntent receives this activity as its CMBEventHandler, so a recognised response reaches
     * onResp. The boolean result is only logged. A null intent, such as onActivityResult passes
     * when no data came back, goes straight through.
     */
    private void handleCMB(Intent intent) {
        Log.d(TAG, "handleCMB: intent=" + intent + ",cmbApi=" + cmbApi);
        if (cmbApi != null) {
            boolean handled = cmbApi.handleIntent(intent, DebugActivity.this);
            Log.d(TAG, "handleCMB: handled=" + handled);
        }
    }

    /**
     * If the app behind the CMB API is installed, sends a request carrying both the jump URL and
     * the H5 URL. Otherwise it shows CMBTipsDialog with two choices: H5 pay through jumpH5Pay, or
     * installing through goToMarket. At least one URL must be non-empty: a "" jump URL with a ""
     * H5 URL stops with a toast, while "" plus a real H5 URL proceeds.
     */
    public void cmbPay(String requestData, String cmbJumpUrl, String h5Url, String threeDaysPayWay) {
        if (cmbApi.isCMBAppInstalled()) {
            CMBRequest request = new CMBRequest();
            request.requestData = requestData;
            request.CMBJumpAppUrl = cmbJumpUrl;
            request.CMBH5Url = h5Url;
            request.method = threeDaysPayWay;
            request.isShowNavigationBar = true;
            if (TextUtils.isEmpty(request.CMBH5Url) && TextUtils.isEmpty(request.CMBJumpAppUrl)) {
                ToastUtil.toast("cmbJumpUrl,h5Url不能同时为空");
                return;
            }
            try {
                // An IllegalArgumentException from sendReq becomes a toast. Other exceptions
                // propagate to the caller.
                cmbApi.sendReq(request);
            } catch (IllegalArgumentException e) {
                ToastUtil.toast("调用招行支付失败");
            }
        } else {
            new CMBTipsDialog.Builder(this).setOnCMBPayListener(new CMBTipsDialog.OnCMBPayListener() {
                @Override
                public void h5Pay() {
                    jumpH5Pay(requestData, h5Url, threeDaysPayWay);
                }

                @Override
                public void gotoInstall() {
                    // The package name handed to goToMarket is fixed here.
                    goToMarket("cmb.pb");
                }
            }).build().show();
        }
    }

    public void goToMarket(String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);  //包名
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     // 跳转到应用下载页面
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.toast_app_store_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request as the installed branch of cmbPay, but CMBJumpAppUrl is forced to "", so only
     * the H5 URL is used and it alone must be non-empty.
     */
    private void jumpH5Pay(String requestData, String h5Url, String threeDaysPayWay) {
        CMBRequest request = new CMBRequest();
        request.requestData = requestData;
        request.CMBJumpAppUrl = "";
        request.CMBH5Url = h5Url;
        request.method = threeDaysPayWay;
        request.isShowNavigationBar = true;
        if (TextUtils.isEmpty(request.CMBH5Url)) {
            ToastUtil.toast("h5Url不能为空");
            return;
        }
        try {
            cmbApi.sendReq(request);
        } catch (IllegalArgumentException e) {
            ToastUtil.toast("调用招行支付失败");
        }

    }


    /**
     * Callback reached through handleIntent. It only logs the response.
     */
    @Override
    public void onResp(CMBResponse cmbResponse) {
        Log.d(TAG, "handleCMB: response=" + cmbResponse);
    }

    /**
     * A new intent delivered to a running instance also goes to handleCMB, so responses that
     * arrive while this screen is open are handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCMB(intent);
    }
    /**
     * Shows a toast with the string extra whose key is action_value_buf[1]. The array is read when
     * a broadcast arrives, so it reflects whatever registerBroadCast stored. A broadcast without
     * that extra shows nothing.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barocodelen = intent.getIntExtra("length", 0);
            byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
            String scanResult = intent.getStringExtra(action_value_buf[1]);
            if (scanResult != null) {
                ToastUtil.toast(scanResult);
            }
        }

    };

    // 动态注册Receiver
    String[] action_value_buf = new String[]{"android.intent.ACTION_DECODE_DATA", "barcode_string"};
    /**
     * Opens the scanner, reads the broadcast action and extra key from its parameters, then
     * registers mScanReceiver for that action. Any exception is swallowed, so on a device where
     * ScanManager fails the screen still opens without a receiver. action_value_buf keeps its
     * initial values if the failure comes before the first getParameterString.
     */
    private void registerBroadCast() {
        try {
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            action_value_buf = mScanManager.getParameterString(idactionbuf);
            value_buff = mScanManager.getParameterInts(idbuf);

            IntentFilter filter = new IntentFilter();
            // The filter takes element 0 of the returned array as its only action.
            action_value_buf = mScanManager.getParameterString(idactionbuf);
            filter.addAction(action_value_buf[0]);
            registerReceiver(mScanReceiver, filter);
        } catch (Exception e) {
            // ignored
        }
    }
    /**
     * Unregisters the scan receiver. unregisterReceiver throws IllegalArgumentException for a
     * receiver that was never registered, as happens after a failed registerBroadCast, and the
     * catch absorbs it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScanReceiver != null) {
            try {
                unregisterReceiver(mScanReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Keeps the action bar visible on this screen.
     */
    @Override
    protected boolean isShowActionBar() {
        return true;
    }
}
