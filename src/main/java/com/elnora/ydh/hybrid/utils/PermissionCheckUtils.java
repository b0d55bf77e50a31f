/*
 * Decides, one kind of device permission at a time, whether a feature may go ahead, and tells the
 * caller through a PermissionCheckListener. Most checks first ask PermissionUtils whether the
 * permission is already held and, if it is, report success at once. Otherwise they read a
 * per-permission flag from SharedPrefUtils that records whether an explanation was shown before.
 * The first time, they set that flag and show a one-button explanation whose button reports
 * success. On later calls they show a two-button dialog whose cancel and settings buttons both
 * report failure, the second also opening the system settings. The dialog outcome reaches the
 * caller later through the listener, never through the return value.
 */
package com.elnora.ydh.hybrid.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.elnora.ydh.common.R;
import com.elnora.ydh.hybrid.dialog.PermissionDialog;

/**
 * Every method is static and takes the Activity that hosts the dialogs; titles and texts come from
 * the common module's string resources through s.
 */
public class PermissionCheckUtils {
    /**
     * 检测存储权限，未获取权限返回false
     */
    public static boolean checkStoragePermissions(final Activity act, PermissionCheckListener listener) {
        // 有权限直接返回true
        if (PermissionUtils.hasPermission(act, PermissionGroup.ABS_STORAGE)) {
            // Success here, and in every other callback of this class, carries code 0 and no data,
            // so the caller cannot tell from the arguments which path produced it. The listener is
            // called here without a null check, so it must not be null whenever the permission may
            // already be held.
            listener.onSucceed(0, null);
            // This is the only path that returns true; every other path returns false at once,
            // while the dialog is still waiting for the user.
            return true;
        }

        // The stored flag is false until an explanation has been shown, because getBoolean
        // defaults to false for an absent key; so firstRequest is true on a fresh install and
        // again after the preferences are cleared.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getStoragePermissionRationale();
        // A repeat request: the explanation was shown before, so the user is offered the settings
        // page instead of another explanation.
        if (!firstRequest) {
            // This constructor form takes a cancel text and handler followed by a settings text
            // and handler; both handlers end in onFailed.
            new PermissionDialog(act, s(act, R.string.storage_permission_title),
                    s(act, R.string.storage_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_setting),v -> {
                // Opens the system App info page for this package, where the user can turn the
                // permission on by hand.
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    // The NEW_TASK flag makes the settings page start in a task of its own rather
                    // than in the caller's task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no activity handles the settings action, the exception is only printed
                    // and the failure callback below still runs.
                    e.printStackTrace();
                }
                // Failure is reported as soon as the settings page is started, without waiting for
                // the user to come back, so a grant made there is seen only when the check is
                // called again.
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }).show();
        } else {
            // The flag is saved before the user answers, so the next call takes the settings
            // branch whatever happens to this dialog.
            SharedPrefUtils.getInstance(act).setStoragePermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.storage_permission_title),
                    s(act, R.string.storage_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
        // Reached on both dialog branches while the dialog is still open; the real answer arrives
        // only through the listener.
        return false;
    }

    /**
     * 检测照相权限
     */
    public static boolean checkCameraPermissions(final Activity act, PermissionCheckListener listener) {
        // 有权限直接返回true
        if (PermissionUtils.hasPermission(act, Manifest.permission.CAMERA)) {
            // Same three-way flow as the storage check, but the grant test is the single CAMERA
            // permission and the flag is the camera one.
            listener.onSucceed(0,null);
            return true;
        }
        // The camera flag is independent of the other flags, so explaining storage first does not
        // count as explaining the camera.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getCameraPermissionRationale();
        if (!firstRequest) {
            // Here the dialog is kept in a local and shown afterwards; the result is the same as
            // the chained show call in the storage check.
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.camera_permission_title),
                    s(act, R.string.camera_permission_content), act.getString(R.string.permission_cancel), v -> {
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }, act.getString(R.string.permission_setting), v -> {
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                }catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            });
            permissionDialog.show();
        } else {
            // Saved before the dialog is shown, as in the storage check, so a second call shows
            // the settings dialog.
            SharedPrefUtils.getInstance(act).setCameraPermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.camera_permission_title),
                    s(act, R.string.camera_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
        return false;
    }

    /**
     * Same flow as the storage check for the video permission group, but with no return value, so
     * callers learn the outcome only from the listener.
     */
    public static void checkVideoPermissions(final Activity act, PermissionCheckListener listener) {
        // 有权限直接回调成功
        if (PermissionUtils.hasPermission(act, PermissionGroup.ABS_VIDEO)) {
            listener.onSucceed(0, null);
            return;
        }
        // Read from the video flag only; the camera and audio flags do not affect this check.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getVideoPermissionRationale();
        if (!firstRequest) {
            new PermissionDialog(act, s(act, R.string.video_permission_title),
                    s(act, R.string.video_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_setting),v -> {
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }).show();
        } else {
            // Marks the video explanation as shown before displaying it, so the next call goes to
            // the settings branch.
            SharedPrefUtils.getInstance(act).setVideoPermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.video_permission_title),
                    s(act, R.string.video_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
    }

    /**
     * Tests RECORD_AUDIO and returns true only when it is already held, calling onSucceed first.
     */
    public static boolean checkAudioPermissions(final Activity act, PermissionCheckListener listener) {
        // 有权限直接返回true
        if (PermissionUtils.hasPermission(act, Manifest.permission.RECORD_AUDIO)) {
            listener.onSucceed(0, null);
            return true;
        }
        // Uses the audio flag to choose between the one-time explanation and the settings dialog.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getAudioPermissionRationale();
        if (!firstRequest) {
            new PermissionDialog(act, s(act, R.string.audio_permission_title),
                    s(act, R.string.audio_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_setting),v -> {
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }).show();
        } else {
            // Marks the audio explanation as shown before displaying it.
            SharedPrefUtils.getInstance(act).setAudioPermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.audio_permission_title),
                    s(act, R.string.audio_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
        return false;
    }

    /**
     * 蓝牙连接权限
     */
    public static boolean checkBlueConnectPermissions(final Activity act, PermissionCheckListener listener) {
        // 有权限直接返回true
        if (PermissionUtils.hasPermission(act, Manifest.permission.BLUETOOTH_CONNECT)) {
            // Success is reported only for BLUETOOTH_CONNECT; scanning is checked separately by
            // checkBlueScanPermissions.
            listener.onSucceed(0, null);
            return true;
        }
        // Connect and scan keep separate flags but share the same title and text resources, so the
        // same explanation can appear once for each.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getBlueConnectPermissionRationale();
        if (!firstRequest) {
            new PermissionDialog(act, s(act, R.string.blue_permission_title),
                    s(act, R.string.blue_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_setting),v -> {
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }).show();
        } else {
            // Sets only the connect flag; the scan flag stays false until checkBlueScanPermissions
            // explains it.
            SharedPrefUtils.getInstance(act).setBlueConnectPermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.blue_permission_title),
                    s(act, R.string.blue_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
        return false;
    }

    /**
     * 蓝牙扫描权限
     */
    public static boolean checkBlueScanPermissions(final Activity act, PermissionCheckListener listener) {
        // 有权限直接返回true
        if (PermissionUtils.hasPermission(act, Manifest.permission.BLUETOOTH_SCAN)) {
            // Success is reported only for BLUETOOTH_SCAN.
            listener.onSucceed(0, null);
            return true;
        }
        // Independent of the connect flag: explaining one Bluetooth permission does not change
        // which branch this check takes.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getBlueScanPermissionRationale();
        if (!firstRequest) {
            new PermissionDialog(act, s(act, R.string.blue_permission_title),
                    s(act, R.string.blue_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_setting),v -> {
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }).show();
        } else {
            // Marks the scan explanation as shown before displaying it.
            SharedPrefUtils.getInstance(act).setBlueScanPermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.blue_permission_title),
                    s(act, R.string.blue_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
        return false;
    }

    /**
     * 检测位置权限
     */
    public static void checkLocationPermissions(final Activity act, PermissionCheckListener listener) {
        // 检查定位服务
        if (!isLocServiceEnable(act)) {
            // The device location switch is checked before the permission: with both GPS and
            // network providers off, only this dialog appears and neither the permission nor its
            // flag is looked at.
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.loc_sys_permission_title),
                    s(act, R.string.loc_sys_permission_content), act.getString(R.string.permission_cancel), v -> {
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }, act.getString(R.string.permission_setting), v -> {
                try{
                    // 启动设置服务
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Lets the settings page start in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     //确保从非Activity启动可以
                    act.startActivity(intent);
                }catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Failure is reported right after the settings page opens, so the caller must
                // check again once the user returns.
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            });
            permissionDialog.show();
            // Stops here even when the permission itself is held; onSucceed is not called while
            // location services are off.
            return;
        }
        // 有权限直接回调成功
        if (PermissionUtils.hasPermission(act, PermissionGroup.ABS_LOCATION)) {
            // Reached only with location services on and the location permission group held.
            listener.onSucceed(0, null);
            return;
        }
        // Same flag logic as the storage check, reached only when location services are on and the
        // permission is missing.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getLocationPermissionRationale();
        if (!firstRequest) {
            new PermissionDialog(act, s(act, R.string.location_permission_title),
                    s(act, R.string.location_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_setting),v -> {
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }).show();
        } else {
            // Marks the location explanation as shown before displaying it.
            SharedPrefUtils.getInstance(act).setLocationPermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.location_permission_title),
                    s(act, R.string.location_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
    }

    /**
     * 检查定位服务是否开启
     * @param context 上下文
     * @return 是否可用
     */
    public static boolean isLocServiceEnable(Context context) {
        // Queries both providers; for example, GPS off and network on gives false || true = true,
        // so the service counts as enabled when either source is on. The service is cast straight
        // from getSystemService.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    public static void checkCalendarPermissions(final Activity act, PermissionCheckListener listener) {
        // 有权限直接回调成功
        if (PermissionUtils.hasPermission(act, PermissionGroup.ABS_CALENDAR)) {
            // The calendar permission group is tested through PermissionUtils as a whole; the
            // method gives no return value, so the listener is the only result.
            listener.onSucceed(0, null);
            return;
        }

        // Uses the calendar flag to choose between the explanation and the settings dialog.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getCalendarPermissionRationale();
        if (!firstRequest) {
            new PermissionDialog(act, s(act, R.string.calendar_permission_title),
                    s(act, R.string.calendar_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_setting),v -> {
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }).show();
        } else {
            // Marks the calendar explanation as shown before displaying it.
            SharedPrefUtils.getInstance(act).setCalendarPermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.calendar_permission_title),
                    s(act, R.string.calendar_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
    }

    public static void checkContactPermissions(final Activity act, PermissionCheckListener listener) {
        // 有权限直接回调成功
        if (PermissionUtils.hasPermission(act, Manifest.permission.WRITE_CONTACTS)) {
            // The grant test uses WRITE_CONTACTS only, so holding just the read permission still
            // leads to a dialog.
            listener.onSucceed(0, null);
            return;
        }
        // Uses the contact flag to choose between the explanation and the settings dialog.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getContactPermissionRationale();
        if (!firstRequest) {
            new PermissionDialog(act, s(act, R.string.contact_permission_title),
                    s(act, R.string.contact_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_setting),v -> {
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }).show();
        } else {
            // Marks the contact explanation as shown before displaying it.
            SharedPrefUtils.getInstance(act).setContactPermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.contact_permission_title),
                    s(act, R.string.contact_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
    }

    /**
     * 检查拨打电话权限
     */
    public static boolean checkCallPhonePermissions(final Activity act, PermissionCheckListener listener) {
        // Unlike the other checks, this one never asks PermissionUtils whether the permission is
        // held; only the stored flag decides.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getCallPhonePermissionRationale();
        // First call: a confirm dialog whose cancel button reports failure without saving
        // anything, so cancelling brings the same dialog back on the next call.
        if (firstRequest) {
            new PermissionDialog(act, s(act, R.string.call_phone_permission_title),
                    s(act, R.string.call_phone_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_ok),v -> {
                // The flag is saved only when the user presses OK, whereas the other checks save
                // it before the dialog is shown.
                SharedPrefUtils.getInstance(act).setCallPhonePermissionRationale(true);
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }).show();
            // false here only means the user has not confirmed yet; the listener carries the
            // answer.
            return false;
        } else {
            if (listener != null) {
                // After confirmation, every later call succeeds at once with no dialog.
                listener.onSucceed(0, null);
            }
        }
        // Returned only on the already-confirmed path.
        return true;
    }

    /**
     * 检查电话状态权限
     */
    public static boolean checkPhoneStatePermissions(final Activity act, PermissionCheckListener listener) {
        // 有权限直接返回true
        if (PermissionUtils.hasPermission(act, Manifest.permission.READ_PHONE_STATE)) {
            // Success is reported only when READ_PHONE_STATE is already held.
            listener.onSucceed(0, null);
            return true;
        }
        // Uses the phone-state flag to choose between the explanation and the settings dialog.
        boolean firstRequest = !SharedPrefUtils.getInstance(act).getPhoneStatePermissionRationale();
        if (!firstRequest) {
            new PermissionDialog(act, s(act, R.string.phone_state_permission_title),
                    s(act, R.string.phone_state_permission_content),
                    act.getString(R.string.permission_cancel),v -> {
                if (listener != null) {
                    listener.onFailed(0,null);
                }
            },act.getString(R.string.permission_setting),v -> {
                try {
                    // 启动到设置-应用信息界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }).show();
        } else {
            // Marks the phone-state explanation as shown before displaying it.
            SharedPrefUtils.getInstance(act).setPhoneStatePermissionRationale(true);
            PermissionDialog permissionDialog = new PermissionDialog(act, s(act, R.string.phone_state_permission_title),
                    s(act, R.string.phone_state_permission_content), s(act, R.string.i_know), v -> {
                if (listener != null) {
                    listener.onSucceed(0, null);
                }
            }, true, true);
            permissionDialog.show();
        }
        return false;
    }

    // 获取字符串
    public static String s(Context context, int stringId){
        // Looks the id up through the context's Resources; an unknown id makes getString throw
        // Resources.NotFoundException.
        return context.getResources().getString(stringId);
    }
}
