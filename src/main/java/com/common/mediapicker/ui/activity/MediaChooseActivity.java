/*
 * Hosts the media picker screen and joins a presenter to a view provider. onCreate inflates the
 * layout and creates the presenter with this activity as its view. It then builds the view
 * provider around that presenter, calls the presenter's onCreate, starts a gallery load with
 * isRefresh false and sets up the title bar. View callbacks go to the view provider and activity
 * results to the presenter. onDestroy releases both and clears the references.
 */
package com.common.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.business.impl.IMediaChooseListener;
import com.common.mediapicker.presenter.MediaChoosePresenter;
import com.common.mediapicker.ui.provider.MChooseViewProvider;
import com.elnora.mediapicker.R;

import java.util.ArrayList;
import java.util.List;

public class MediaChooseActivity extends AppCompatActivity implements IMediaChooseListener.View {

    private MediaChoosePresenter mPresenter;
    private MChooseViewProvider mViewProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_picker);

        initView();

        initTitleBar();
    }

    /**
     * The presenter must exist before the view provider, because the provider's constructor
     * receives it.
     */
    private void initView() {
        mPresenter = new MediaChoosePresenter(this);

        mViewProvider = new MChooseViewProvider(mPresenter);
        mPresenter.onCreate();
        mPresenter.fetchLocalGallery(false);

    }

    protected void initTitleBar() {
        mViewProvider.initTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewInitForLoadMediaSuccess(List<MediaFolder> folders, boolean isRefresh) {
        mViewProvider.onViewInitForLoadMediaSuccess(folders, isRefresh);
    }

    @Override
    public void onSelectItemEvent() {
        mViewProvider.onSelectItemEvent();
    }

    /**
     * Edited-image events are accepted but change nothing on this screen.
     */
    @Override
    public void onUpdateEditImageEvent() {

    }

    @Override
    public void onOpenOriginEvent(boolean isOrigin) {
        mViewProvider.onOpenOriginEvent(isOrigin);
    }

    @Override
    public void initViewProvider() {
        mViewProvider.initView();
    }

    @Override
    public void onSendSelectedMediaFile(boolean useEditImg, ArrayList<AbsMediaFile> selection) {
        mViewProvider.sendSelectedMediaFile(useEditImg, selection);
    }

    @Override
    public void gotoSelectFilesPreview(boolean useEditImg) {
        mViewProvider.gotoSelectFilesPreview(useEditImg);
    }

    /**
     * Lets the presenter and others reach this activity as a context.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both references are cleared after release, so the null checks keep a repeated teardown
        // from calling a released object.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }

        if (mViewProvider != null) {
            mViewProvider.onRelease();
            mViewProvider = null;
        }
    }
}
