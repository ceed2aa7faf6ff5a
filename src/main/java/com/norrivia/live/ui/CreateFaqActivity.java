/*
 * Composes a text entry with up to nine pictures and sends it, returning RESULT_OK on success or
 * RESULT_CANCELED when the user backs out. The from_type extra picks the live or video path: it
 * sets the hint and chooses between LiveDao and VideoDao with their observers. Pictures come from
 * the gallery picker or the camera and can be edited in ImagePagerActivity. They all live in the
 * adapter's list, which is saved across recreation. Sending with pictures runs compression, then
 * upload with progress, then submit with the uploaded names; sending without pictures calls
 * submit(null) directly.
 */
package com.norrivia.live.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.app.compress.CompressTask;
import com.norrivia.app.compress.SampleSize;
import com.norrivia.app.compress.Save;
import com.norrivia.app.compress.Scale;
import com.norrivia.app.http.HttpRequest;
import com.norrivia.app.http.OrderFileUploadTask;
import com.norrivia.app.http.entity.UploadResponse;
import com.norrivia.app.utils.StorageUtil;
import com.norrivia.medassn.utils.ToastUtils;
import com.norrivia.base.api.ResonseObserver;
import com.norrivia.live.R;
import com.norrivia.live.api.LiveDao;
import com.norrivia.live.api.VideoDao;
import com.norrivia.live.entity.CreateFaq;
import com.norrivia.live.entity.EmptyEntity;
import com.norrivia.live.entity.ImageSize;
import com.norrivia.live.entity.SaveMessage;
import com.norrivia.live.ui.base.BaseLiveActivity;
import com.norrivia.live.ui.img.ImagePagerActivity;
import com.norrivia.live.util.ActivityUtils;
import com.norrivia.user.utils.FrescoGalleryImageLoader;
import com.norrivia.app.utils.InputMethodUtils;
import com.norrivia.app.utils.Text;
import com.norrivia.view.widget.AsyncImageView;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CreateFaqActivity extends BaseLiveActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Intent extra key for the id that submit sends with the entry.
     */
    private static final String LIVEID="LIVEID";
    /**
     * Request code that onActivityResult uses to recognise the edited list returned by
     * ImagePagerActivity.
     */
    private static final int REQ_IMAGEPAGER = 1;
    /**
     * Request code for the camera permission. Only this code makes onPermissionsGranted start the
     * camera.
     */
    private static final int RC_CAMERA_PERM = 31;
    private static final int RC_SET_PERM = 37;
    /**
     * Key of the result extra that carries SaveMessage.total back to the caller on the video path.
     */
    public static String SAVE_MESSAGE_TOTAL = "SAVE_MESSAGE_TOTAL";
    private String liveid;
    private EditText mEditQuestion;
    private GridView mGridView;
    private PictureAdapter adapter;

    private String avatarFilePath;
    /**
     * Path that startTakePicActivity returns for the new photo. It is kept across recreation so
     * the camera result can add it to the grid.
     */
    private String cameraImagePath;
    /**
     * 1 means the live path and 2 the video path. initParam falls back to 1 when the extra is
     * missing.
     */
    private int from_type;

    /**
     * Starts through the fragment, so the result goes to that fragment's onActivityResult rather
     * than the activity's. bottomEnter applies the enter transition after the start.
     */
    public static void startIntentFromLive(Activity activity, Fragment fragment,String liveid, int requestCode) {
        Intent intent = new Intent(activity, CreateFaqActivity.class);
        intent.putExtra(LIVEID, liveid);
        intent.putExtra("TYPE_FROM", 1);
        fragment.startActivityForResult(intent, requestCode);
        ActivityUtils.bottomEnter(activity);
    }

    public static void startIntentFromVideo(Activity activity, String liveid, int requestCode) {
        Intent intent = new Intent(activity, CreateFaqActivity.class);
        intent.putExtra(LIVEID, liveid);
        intent.putExtra("TYPE_FROM", 2);
        activity.startActivityForResult(intent, requestCode);
        ActivityUtils.bottomEnter(activity);
    }

    @Override
    protected void initParam() {
        super.initParam();
        liveid =getIntent().getStringExtra(LIVEID);
        from_type = getIntent().getIntExtra("TYPE_FROM",1);
    }

    @Override
    protected View setMyActionBarView() {
        return null;
    }

    @Override
    protected View setMyContentView() {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_create_faq, null);
        view.findViewById(R.id.text_left).setOnClickListener(leftOnClickListener);
        view.findViewById(R.id.text_right).setOnClickListener(rightOnClickListener);
        mEditQuestion = (EditText) view.findViewById(R.id.edit_question);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        // The video path replaces the layout's hint; the live path keeps the layout's own hint.
        if (!isFromLive()) {
            mEditQuestion.setHint("输入您的留言…");
        }
        // Caps typing and pasting at 500 characters. The send button checks the same limit again.
        mEditQuestion.setFilters(new InputFilter[]{new MaxTextLengthFilter(500)});
        adapter = new PictureAdapter(this);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(itemClickListener);
        return view;
    }

    /**
     * Receives the upload outcome for the compressed pictures. onSuccess passes the server's
     * returned names (getPname) to submit, and onError shows the message and closes the dialog
     * without submitting.
     */
    private OrderFileUploadTask.ProgressImageListener progressImageListener = new OrderFileUploadTask.ProgressImageListener() {


        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            // The progress dialog is closed before submit shows the separate loading view.
            dismissBaseProgressDialog();
            submit(uploadResponse.getPname());
        }

        @Override
        public void onPreExecute() {
            setBaseProgressTitle("图片上传进度");
            // The compression stage used the picture count as its maximum. Upload progress uses a
            // 0–100 scale instead, so the maximum is reset here.
            setBaseProgressMaxValues(100);
        }

        @Override
        public void onProgressUpdate(Integer progress) {
            Log.d("progress","progress:"+progress);
            setBaseProgressValues(progress);
        }

        @Override
        public void onError(String message) {
            ToastUtils.makeText(getApplicationContext(), message);
            dismissBaseProgressDialog();
        }

        @Override
        public void onFinish() {
            dismissBaseProgressDialog();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The system may recreate this screen while the camera app is in front. The path the
        // camera writes to and the pictures added so far come back in onRestoreInstanceState.
        outState.putString("cameraImagePath", cameraImagePath);
        // The adapter's live list is saved, so pictures picked before recreation survive it.
        outState.putStringArrayList("pictures", adapter.getPictures());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraImagePath = savedInstanceState.getString("cameraImagePath");
        // Appends the saved paths to the adapter's current list rather than replacing it, then
        // redraws the grid.
        adapter.getPictures().addAll(savedInstanceState.getStringArrayList("pictures"));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled camera or pager leaves the picture list
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_IMAGEPAGER:
                    // The pager returns the whole edited list, which replaces the current one. For
                    // example, deleting one of three pictures there leaves two here.
                    List<String> urls = data.getStringArrayListExtra("urls");
                    adapter.getPictures().clear();
                    adapter.getPictures().addAll(urls);
                    adapter.notifyDataSetChanged();
                    break;
                // result of the camera started by ActivityUtils.startTakePicActivity
                case ActivityUtils.REQUEST_CODE_TAKE_PICTURE:
                    // The contains check keeps the same camera file from being added twice if this
                    // result is delivered again.
                    if (!adapter.getPictures().contains(cameraImagePath)) {
                        adapter.getPictures().add(cameraImagePath);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);

    }

    private GridView.OnItemClickListener itemClickListener = new GridView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions below the picture count are pictures; the next position is the add tile.
            // For example, with three pictures getCount is 4 and position 3 opens the add menu.
            // With nine pictures there is no add tile.
            if (position < adapter.getPictures().size()) {
                showImageClickMenu(view, position);
            } else {
                showAddImageClickMenu(view);
            }
        }


    };

    private View.OnClickListener leftOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            InputMethodUtils.hideSoftInput(mEditQuestion);
            // A confirmation dialog appears only when text or pictures exist. Its first button
            // discards and finishes canceled; the second only closes the dialog.
            if (isChange()) {
                showPromptDialog("是否保存", "退出此次编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hidePromptDialog();
                        finishCanceled();
                        ActivityUtils.bottomBack(CreateFaqActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hidePromptDialog();
                    }
                });
            }else{
                finishCanceled();
                ActivityUtils.bottomBack(CreateFaqActivity.this);
            }
        }
    };

    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            InputMethodUtils.hideSoftInput(mEditQuestion);
            // Stops with a toast when there is neither text nor a picture.
            if (!isChange()) {
                ToastUtils.makeText(getApplicationContext(), "未填写任何信息");
                return;
            }
            if (mEditQuestion.getText().toString().length()>500) {
                ToastUtils.makeText(getBaseContext(), "输入的内容不能超过500!");
                return;
            }
            final List<String> pictures = adapter.getPictures();
            // With pictures, the chain is compress, then upload, then submit; without them, submit
            // runs at once with a null name list.
            if (pictures.size() > 0) {
                // CompressTask processes each picture path off the main thread through the
                // sample-size, scale and save steps passed here, then hands the resulting file
                // paths to onPostExecute on the main thread.
                new CompressTask(new SampleSize(2048),
                        new Scale(1920, 1080),
                        new Save(getApplicationContext(), 409600)) {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showBaseProgressDialog("图片压缩进度");
                        // The dialog's maximum is the number of pictures being compressed.
                        setBaseProgressMaxValues(pictures.size());
                    }

                    @Override
                    protected void onPostExecute(List<String> files) {
                        super.onPostExecute(files);
                        List<File> fileList = new ArrayList<>();
                        for (int i = 0; i < files.size(); i++) {
                            fileList.add(new File(files.get(i)));
                        }
                        // If compression produced no files, the dialog closes and nothing is
                        // submitted.
                        if (fileList.size() > 0) {
                            HttpRequest.uploadLiveOrderImg(fileList, progressImageListener);
                        } else {
                            dismissBaseProgressDialog();
                        }
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        setBaseProgressValues(values[0]);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pictures.toArray(new String[pictures.size()]));
            } else {
                submit(null);
            }
        }
    };

    /**
     * Opens the pager on the tapped picture with the full current list. Its edited list comes back
     * under REQ_IMAGEPAGER.
     */
    private void showImageClickMenu(View view, int position) {
        Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
        intent.putStringArrayListExtra("urls", adapter.getPictures());
        intent.putExtra("position", position);
        intent.putExtra("networkCount", 0);
        startActivityForResult(intent, REQ_IMAGEPAGER);
    }

    private boolean isChange() {
        // Counts as changed when the text is non-empty or at least one picture exists. This drives
        // both the leave prompt and the send guard.
        return !Text.isEmpty(mEditQuestion.getText().toString())||adapter.getPictures().size() > 0;
    }

    private boolean isFromLive() {
        // Any from_type other than 1, including 2, takes the video path.
        return 1 == from_type;
    }

    private void showAddImageClickMenu(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        getMenuInflater().inflate(R.menu.live_photo_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItemClickListener);
        popupMenu.show();
    }

    private void requestOpenCamera(){
        // With CAMERA already granted the camera opens at once. Otherwise a permission request is
        // made, and onPermissionsGranted opens the camera once RC_CAMERA_PERM is granted.
        if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.CAMERA)) {
            // The path is kept so the camera result can add it to the grid.
            cameraImagePath = ActivityUtils.startTakePicActivity(this);
        } else {
            EasyPermissions.requestPermissions(this, "获取拍照权限",
                    RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    private void chooseFromGallery() {
        // Remaining slots out of nine, matching the cap in getCount. For example, four pictures
        // allow five more selections.
        int count = 9 - adapter.getPictures().size();
        final File file = StorageUtil.getTempCameraPicFile(this);
        // The temp file's path is passed to the picker as its file path and kept in
        // avatarFilePath.
        avatarFilePath = file.getAbsolutePath();
        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new FrescoGalleryImageLoader())    // ImageLoader 加载框架（必填）
                .iHandlerCallBack(imageHandlerCallBack)     // 监听接口（必填）
                .multiSelect(true, count)                        // 配置是否多选的同时 配置多选数量
                .crop(false)                                     // 不开启裁剪
                .isShowCamera(false)                             // 不显示照相入口
                .filePath(avatarFilePath)          // 图片存放路径
                .build();
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
    }

    IHandlerCallBack imageHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {
            if (photoList != null && photoList.size() > 0) {
                // Selected paths are appended after any existing pictures. The grid is redrawn
                // even when nothing came back.
                adapter.getPictures().addAll(photoList);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }
    };


    private PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_photo) {
                chooseFromGallery();
            } else if (menuItem.getItemId() == R.id.action_camera) {
                requestOpenCamera();
            }
            return false;
        }
    };

    /**
     * Caches the image view of a recycled grid cell so getView skips findViewById on reuse.
     */
    private static class ViewHolder {
        AsyncImageView imageView;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_CAMERA_PERM) {
            cameraImagePath = ActivityUtils.startTakePicActivity(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
            // Any denied request shows a Snackbar whose action opens this app's system settings
            // page.
            Snackbar.make(getMyContentView(), "前往设置打开权限", Snackbar.LENGTH_SHORT)
                    .setAction("前往设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, RC_SET_PERM);
                        }
                    }).show();
    }

    private static class PictureAdapter extends BaseAdapter {
        /**
         * The single list of picture paths. getPictures hands out this same list, so callers
         * change it directly and must call notifyDataSetChanged afterwards.
         */
        private final ArrayList<String> pictures = new ArrayList<>();
        private ImageSize itemImageSize;

        public PictureAdapter(Context context) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            // Cell side is (screen width − 35dp) / 8, truncated to int. For example, 1080px at
            // density 3 gives 35dp = 105px, so (1080 − 105) / 8 = 121.875, which becomes 121px
            // square.
            int size = (int) ((width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35F, displayMetrics)) / 8);
            itemImageSize = new ImageSize(size, size);
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile until the count reaches nine, then exactly nine
            // picture cells. For example, 8 pictures give 9 cells with the last as the add tile,
            // and 9 pictures also give 9 cells with no add tile.
            return pictures.size() < 9 ? pictures.size() + 1 : 9;
        }

        @Override
        public String getItem(int position) {
            // Valid only for picture positions. getView never calls it for the add tile.
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            final ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_live_image, container, false);
                holder = new ViewHolder();
                holder.imageView = (AsyncImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (position < pictures.size()) {
                // Local paths are turned into file: URIs for the image view.
                Uri uri = new Uri.Builder().scheme("file").path(getItem(position)).build();
                holder.imageView.loadImageFromURL(BucketType.NONE, uri.toString(), R.drawable.ic_stub);
            } else {
                // The add tile is loaded from its drawable id through a res: URI, with ic_stub as
                // the placeholder.
                Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.icon_add_image_1)).build();
                holder.imageView.loadImageFromURL(BucketType.NONE, uri.toString(), R.drawable.ic_stub);
            }
            return view;
        }

        public ArrayList<String> getPictures() {
            return pictures;
        }
    }
    class MaxTextLengthFilter implements InputFilter{
        private int mMaxLength;

        public MaxTextLengthFilter(int max){
            mMaxLength = max;
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
            // keep is the room left once the replaced range dest[dstart, dend) is removed. For
            // example, with 498 characters and a 5-character paste, keep = 2, so the toast shows
            // and only the first 2 characters are inserted.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            if (keep< end-start) {
                ToastUtils.makeText(getApplicationContext(), "输入的内容不能超过500!");
            }
            // Returning null accepts the input unchanged, an empty string rejects it, and a
            // shorter subsequence truncates it.
            return keep <= 0 ? "" :
                    (keep >= end - start ? null : source.subSequence(start, start + keep));
        }
    }

    private void finishCanceled(){
        // Tells the caller that nothing was sent.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void submit(final List<String> pnameList) {
        // Trailing whitespace is trimmed. pnameList is null when no pictures were attached.
        final CreateFaq params = new CreateFaq(liveid, Text.trimEnd(mEditQuestion.getText().toString()), pnameList);
        // The loading view stays up until one of the two observers hides it.
        showLoadingView();
        if (isFromLive()) {
            addSubscription(LiveDao.savemessage(params).subscribe(resonseLiveObserver));
        } else {
            addSubscription(VideoDao.savemessage(params).subscribe(resonseObserver));
        }
    }

    /**
     * On the video path, success is handled in onNext. A non-empty total goes into the result
     * under SAVE_MESSAGE_TOTAL before finishing with RESULT_OK.
     */
    private ResonseObserver resonseObserver = new ResonseObserver<SaveMessage>(){

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideLoadingView();
        }

        @Override
        public void onNext(SaveMessage saveMessage) {
            hideLoadingView();
            Intent intent=new Intent();
            if (!TextUtils.isEmpty(saveMessage.total)) {
                intent.putExtra(SAVE_MESSAGE_TOTAL,saveMessage.total);
            }
            setResult(RESULT_OK,intent);
            finish();
        }
    };

    /**
     * On the live path, success is handled in onCompleted rather than onNext, which ignores the
     * EmptyEntity. Errors only hide the loading view, leaving the screen open so the user can
     * retry.
     */
    private ResonseObserver resonseLiveObserver=new ResonseObserver<EmptyEntity>() {

        @Override
        public void onCompleted() {
            hideLoadingView();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideLoadingView();
        }

        @Override
        public void onNext(EmptyEntity emptyEntity) {

        }
    };
}
