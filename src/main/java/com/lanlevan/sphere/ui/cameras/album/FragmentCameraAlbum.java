/*
 * Abstract album screen that shows one list of camera file items in three paged grids (all,
 * pictures, videos) and runs a multi-select action mode over them. onAfterViews fetches the
 * camera, builds the grids and a new ActionMode bar. setItems or distributeItems then split the
 * items and push each list to its grid on the UI thread. Taps go to the subclass through
 * onItemClicked unless the action mode is showing, when they toggle selection instead. A long
 * click starts the action mode and fixes currentGrid, which the check-all, inverse, cancel and
 * delete callbacks then act on.
 */
package com.lanlevan.sphere.ui.cameras.album;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.hardware.camera.ICamera;
import com.lanlevan.sphere.ui.cameras.FragmentBaseCamera;
import com.lanlevan.sphere.ui.connect.NetControl;
import com.lanlevan.sphere.ui.fetch.ActivityDownload_;
import com.lanlevan.sphere.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.sphere.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sphere.ui.widget.menu.ActionMode;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * <p>相机相册列表</p>
 */
@EFragment
public abstract class FragmentCameraAlbum<T extends CameraFileItem> extends FragmentBaseCamera implements ActionMode.ActionModeListener {
    // 相册管理数据
    public static final int MODE_UPLOAD = 0X01;
    public static final int MODE_DOWNLOAD = 0X02;
    public static final String KEY_TYPE = "type";
    /**
     * currentGrid is assigned only by the long-click listener, so it is null until a long click
     * has started the action mode; every action mode callback dereferences it.
     */
    protected CameraGridView<T> allGrid, picGrid, videoGrid, currentGrid;
    /**
     * Static, so one value is shared by every instance of every subclass; each onAfterViews
     * overwrites it with NetControl's current camera.
     */
    protected static ICamera camera;
    protected com.lanlevan.sphere.ui.cameras.album.FragmentCameraAlbum.CameraPagerAdapter pagerAdapter;
    /**
     * Starts as ALL and is the value handed to onBindItem and onItemClicked, whichever of the
     * three grids raised the event.
     */
    protected TabPos tabPos = TabPos.ALL;
    public enum TabPos {
        ALL,PIC,VIDEO
    }

    // 视图控件
    @ViewById(R.id.indicator)
    public ViewPagerIndicator indicator;
    @ViewById(R.id.vp)
    public DTViewPager viewPager;
    @ViewById(R.id.fl_empty_container)
    public FrameLayout emptyContainer;
    @ViewById(R.id.tv_downLoadInfo)
    public TextView downloadInfoView;

    private View rootView;
    ActionMode actionModeView;
    private DTTipDialog tipDialog;

    public enum Source {
        CameraAlbum,LocalAlbum,CloudAlbum;
    }
    private List<T> items;
    /**
     * Null until setSource runs; it is passed as is to startActionMode on a long click, so
     * setSource should come first.
     */
    private ActionMode.Mode mode;

    public void setSource(Source source){

        // Both camera and cloud albums get the download action mode; only the local album gets
        // upload.
        switch (source){
            case CameraAlbum:
            case CloudAlbum:
                mode = ActionMode.Mode.DOWNLOAD;
                break;
            case LocalAlbum:
                mode = ActionMode.Mode.UPLOAD;
                break;
        }
    }

    public void setRootView(View rootView){
        this.rootView = rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws all three grids on every resume, but only while the fragment is attached.
        refreshGrids();
    }


    @Override
    public void onAfterViews(){
        camera = NetControl.getInstance().getCamera();
        super.onAfterViews();
        // initGrids uses the injected indicator and viewPager, so it must run after view
        // injection, which is why it sits here.
        initGrids();
        if ( actionModeView != null ){
            actionModeView.setActionModeListener(this);
        }
        // A new ActionMode is built on each call, anchored to the indicator and to whatever
        // rootView setRootView supplied beforehand (or null).
        actionModeView = new ActionMode(indicator,rootView);
        actionModeView.setActionModeListener(this);
    }

    private void initGrids(){
        // Each grid is a separate inflation of the same layout, so the three are independent views
        // that share the same three listeners.
        allGrid = (CameraGridView<T>) View.inflate(getActivity(),R.layout.layout_camera_gridview,null);
        picGrid = (CameraGridView<T>) View.inflate(getActivity(),R.layout.layout_camera_gridview,null);
        videoGrid = (CameraGridView<T>) View.inflate(getActivity(),R.layout.layout_camera_gridview,null);

        allGrid.setOnBindViewListener(bindViewListener);
        picGrid.setOnBindViewListener(bindViewListener);
        videoGrid.setOnBindViewListener(bindViewListener);

        allGrid.setOnItemClickListener(itemClickListener);
        picGrid.setOnItemClickListener(itemClickListener);
        videoGrid.setOnItemClickListener(itemClickListener);

        allGrid.setOnItemLongClickListener(itemLongClickListener);
        picGrid.setOnItemLongClickListener(itemLongClickListener);
        videoGrid.setOnItemLongClickListener(itemLongClickListener);

        // List order is page order: 0 all, 1 pictures, 2 videos; the tabhost_title strings must
        // follow the same order to label the tabs correctly.
        gridViews = new ArrayList<>();
        gridViews.add(allGrid);
        gridViews.add(picGrid);
        gridViews.add(videoGrid);

        List<String> titles = new ArrayList<>(3);
        Collections.addAll(titles, getResources().getStringArray(R.array.tabhost_title));
        indicator.setTabItemTitles(titles);

        pagerAdapter = new CameraPagerAdapter(gridViews);
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on page 0, the grid of all items.
        indicator.setViewPager(viewPager, 0);
    }

    // 绑定视图回调
    private CameraGridView.OnBindViewListener<T> bindViewListener = new CameraGridView.OnBindViewListener<T>(){
        @Override
        public void onBindView(long id, T t, CameraGridView.ItemViewHolder holder) {
            onBindItem(tabPos,id,t,holder);
        }
    };
    // 单击监听器
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // While the action mode is showing, a tap only flips this item's checked flag, redraws
            // its checkmark and refreshes the count from the tapped grid's checked items.
            CameraGridView gridView = (CameraGridView) adapterView;
            T cameraFileItem = (T) gridView.getItem(pos);
            if ( actionModeView != null && actionModeView.isShowing() ){
                cameraFileItem.toggle();
                gridView.setCheckVisible(view, cameraFileItem.isChecked());
                actionModeView.updateSelectCount(gridView.getCheckedCount());
            }
            else {
                onItemClicked(tabPos,gridView,view,pos,cameraFileItem);
            }
        }
    };

    // 长按监听器
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
            CameraGridView gridView = (CameraGridView) adapterView;
            // Starts selection only when the action mode is not already showing; returning true in
            // every case consumes the long press so no ordinary click follows it.
            if ( actionModeView != null && !actionModeView.isShowing() ){
                // Remembered so check-all, inverse, cancel and delete all act on the grid where
                // selection began.
                currentGrid = gridView;
                T cameraFileItem = (T) gridView.getItem(pos);
                cameraFileItem.setChecked(true);
                gridView.setCheckVisible(view, true);
                actionModeView.updateSelectCount(gridView.getCheckedCount());
                actionModeView.startActionMode(mode);
            }
            return true;
        }
    };

    /**
     * 获取单元格控件数据初始化
     */
    protected abstract void onBindItem(TabPos tabPos, long id, T cameraFile, CameraGridView.ItemViewHolder holder);

    protected abstract void onItemClicked(TabPos tabPos, CameraGridView<T> gridView, View view, int pos, T cameraFile);

    public void addEmptyView(View contentview) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        emptyContainer.addView(contentview, layoutParams);
    }

    public void setEmptyVisible(boolean visible) {
        emptyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setAllItems(List<T> allItems){
        allGrid.removeItems(allItems);
        picGrid.removeItems(allItems);
        videoGrid.removeItems(allItems);
    }

    public final void addItemToGrids(T item){
        allGrid.removeItem(item);
        picGrid.removeItem(item);
        videoGrid.removeItem(item);
    }

    protected List<T> getItems() {
        return items;
    }

    // 设置管理的item
    @Background
    public void setItems(List<T> items){
        this.items = items;
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                return compareItems(lhs, rhs);
            }

            public int compareItems(T fileItem1, T fileItem2) {
                Long aLong = fileItem1.getId();
                // Compares rhs to lhs, giving descending ids: items with ids 3, 7, 5 end up
                // ordered 7, 5, 3.
                return  (Long.valueOf(fileItem2.getId())).compareTo(aLong) ;
            }
        });

        List<T> pics = new ArrayList<>();
        List<T> videos = new ArrayList<>();
        for ( T item : items ){
            // Every item whose media type is not PIC goes to the video grid, including items whose
            // type was never set (null).
            if ( item.getMediaType() == CameraGridView.MediaType.PIC ){
                pics.add(item);
            }
            else {
                videos.add(item);
            }
        }
        if(this.isAdded() && !this.isDetached()){
            setAllGridItems(items);
            setPicGridItems(pics);
            setVideoGridItems(videos);
            dismissProgressDialog();
        }
    }

    /**
     * Same split as setItems but with no sorting and no attached check; it runs on the caller's
     * thread while the grid updates are still posted to the UI thread.
     */
    public void distributeItems(List<T> items){
        List<T> pics = new ArrayList<>();
        List<T> videos = new ArrayList<>();
        for ( T item : items ){
            if ( item.getMediaType() == CameraGridView.MediaType.PIC ){
                pics.add(item);
            }
            else {
                videos.add(item);
            }
        }
        setAllGridItems(items);
        setPicGridItems(pics);
        setVideoGridItems(videos);
        dismissProgressDialog();
    }

    @UiThread
    public void setAllGridItems(List<T> items){
        allGrid.setItems(items);
    }

    @UiThread
    public void setPicGridItems(List<T> items){
        picGrid.setItems(items);
    }

    @UiThread
    public void setVideoGridItems(List<T> items){
        videoGrid.setItems(items);
    }


    // 刷新适配器
    public final void refreshGrids(){
        // Guarded because the grids belong to this fragment's views and should only be refreshed
        // while it is attached.
        if(this.isAdded() && !this.isDetached()){
            allGrid.refresh();
            picGrid.refresh();
            videoGrid.refresh();
        }
    }

    /**
     * 移除item
     */
    protected abstract void onItemsDeleted(List<T> items);


    @Click(R.id.tv_downLoadInfo)
    public void onDownloadClicked() {
        ActivityDownload_.intent(activityContext).start();
    }


    @Override
    public void onCheckAll() {
        // Checks every item in the grid where selection started and shows that grid's new checked
        // count.
        currentGrid.setAllChecked(true);
        actionModeView.updateSelectCount(currentGrid.getCheckedCount());
    }

    @Override
    public void onInverse() {
        // Clears every check in currentGrid and sets the shown count straight to zero rather than
        // recounting.
        currentGrid.setAllChecked(false);
        actionModeView.updateSelectCount(0);
    }

    @Override
    public void onActionLeftClicked() {
        // A new confirmation dialog is built on every delete press; the field keeps it reachable
        // from its own button handlers.
        tipDialog = new DTTipDialog(activityContext);
        tipDialog.setTitle(R.string.tip);
        tipDialog.updataMessage(R.string.delete_tip);
        tipDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                actionModeView.updateSelectCount(0);
                actionModeView.hide();
                indicator.setSwip(true);
                // The checked items are read after the bar is hidden but without clearing their
                // flags, so the subclass receives the full selection.
                onItemsDeleted(currentGrid.getCheckedItems());
            }
        });
        tipDialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                actionModeView.updateSelectCount(0);
                actionModeView.hide();
                // Cancelling the delete drops the whole selection and closes the action mode.
                currentGrid.setAllChecked(false);
            }
        });
        tipDialog.show();
    }

    @Override
    public void onActionRightClicked() {

    }

    @Override
    public void onCancel() {
        // Shared by the cancel action and the back key: re-enables tab swiping, hides the bar and
        // unchecks everything in currentGrid.
        indicator.setSwip(true);
        actionModeView.hide();
        currentGrid.setAllChecked(false);
    }

    @Override
    public void onPrepareActionMode() {
        // Swiping is turned off while selecting, which keeps the pager on the grid whose items are
        // being checked.
        indicator.setSwip(false);
    }

    @Override
    public void onDestroyActionMode() {
        indicator.setSwip(true);
    }


    @Override
    protected boolean shouldInterceptBackPress() {
        boolean isIntercepted = false;
        // Back first closes an open action mode and consumes the press; otherwise the base class
        // decides.
        if ( actionModeView != null && actionModeView.isShowing() ){
            onCancel();
            isIntercepted = true;
        }
        else {
            isIntercepted = super.shouldInterceptBackPress();
        }
        return isIntercepted;
    }

    protected List<CameraGridView> gridViews;

    /**
     * Pages are the grid views themselves: instantiateItem adds the grid to the pager and returns
     * it as the page key, so isViewFromObject can compare by identity.
     */
    protected static class CameraPagerAdapter extends PagerAdapter {

        private List<CameraGridView> gridViews;

        public CameraPagerAdapter(List<CameraGridView> gridViews) {
            this.gridViews = gridViews;
        }


        @Override
        public int getCount() {
            return gridViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaches the grid from the pager without discarding it; the list keeps it, so it is
            // re-added intact when the page comes back.
            container.removeView(gridViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(gridViews.get(position));

            return gridViews.get(position);
        }
    }

}
