/*
 * Gives subclasses a common screen frame: a root RelativeLayout that holds a subclass-supplied
 * action bar at the top, the content view below it, and a thin shadow divider under the bar. It
 * also offers AlertDialog prompts, a single reusable progress dialog, and a lazily built error
 * overlay that covers the area below the bar and swallows touches. initView must run before the
 * layout helpers, because they all read relativeLayoutRoot and actionBarView.
 */
package com.norrivia.live.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivia.live.R;

/** 统一设置标题和正文的Base_Activity */
public abstract class BaseUIActivity extends BaseActivity {

	/**
	 * Both stay null when the subclass returns null or the root is missing. The layout helpers
	 * then align to the top of the parent instead.
	 */
	private View actionBarView,contentView;//actionBar的View，正文的View
	private Button buttonRetry;
	private RelativeLayout relativeLayoutRoot;
	/**
	 * Holds only the most recently shown prompt, so hidePromptDialog dismisses only that one.
	 */
	private Dialog mDialog = null;
	protected abstract View setMyActionBarView();
	protected abstract View setMyContentView();

	
	@Override
	protected void initView() {
		super.initView();
		// Must come before findViewById, which searches the layout set here.
		setContentView(R.layout.activity_base_action_bar);
		//控件初始化
		relativeLayoutRoot = (RelativeLayout) findViewById(R.id.relativeLayout_root);
		//下面设置View
		addMyActionBarView(setMyActionBarView());
		// The bar is added first because the content and divider are placed BELOW its id. The
		// divider is added after the content so it draws over the content's top edge.
		addMyContentView(setMyContentView());//需要add在标题栏下面
		addMyActionDivView(setMyActionBarDivView());
	}
	
	public RelativeLayout getMyRootView(){
		return relativeLayoutRoot;
	}
	
	public View getMyActionBarView(){
		return actionBarView;
	}
	
	public View getMyContentView(){
		return contentView;
	}
	
	@SuppressLint("NewApi")
	private void addMyActionBarView(View v) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		/** 限制actionBar位置 */
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);// align_parent_left
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);// align_parent_top

		// When the subclass returns null, actionBarView stays null; the content then fills from
		// the top and no divider is added.
		if (relativeLayoutRoot == null || v == null)
			return;
		actionBarView = v;
		
		// A fixed id gives the content, divider and error layers a stable anchor for their BELOW
		// rules.
		actionBarView.setId(R.id.base_activity_action_bar_root_id);
		relativeLayoutRoot.addView(actionBarView, lp);
	}
	/**
	 *需要隐藏标题时，请调用这个方法
	 */
	protected void hideActionBar(){
		// Requires an action bar to have been added in initView; actionBarView is null otherwise.
		actionBarView.setVisibility(View.GONE);
	}
	
	private void addMyActionDivView(View v) {
		/**
		 * 限制actionBarDiv位置
		 */
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 5dp converted to pixels and rounded: density 2.0 gives 10.5, which truncates to 10 px,
		// and density 3.0 gives 15 px.
		int pt = (int) ( 5 * getResources().getDisplayMetrics().density + 0.5f);
		lp.height = pt;
		// No divider is added without an action bar, since there is nothing for it to sit below.
		if(v ==null || actionBarView==null) return;
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.BELOW, actionBarView.getId());
		
		
		if (relativeLayoutRoot == null || v == null)
			return;
		relativeLayoutRoot.addView(v, lp);
		
	}
	
	/**加上正文**/
	private void addMyContentView(View v) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		/**
		 * 区域控制
		 */
		if (actionBarView == null) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.BELOW, actionBarView.getId());
		}

		if (relativeLayoutRoot == null || v == null)
			return;
		contentView = v;
		relativeLayoutRoot.addView(contentView, lp);
	}

	/**
	 * 标题栏下方的阴影分隔条
	 */
	protected View setMyActionBarDivView(){
		// Inflated without a parent, so its own root layout params are ignored and the 5dp height
		// from addMyActionDivView applies. An override that returns null adds no divider.
		return getLayoutInflater().inflate(R.layout.include_bar_top_shadow_div, null,false);
	}

	public void showPromptDialog(String title, String message) {
		// The casts pick the DialogInterface overload, since a bare null would match both
		// seven-argument versions. Null button texts are passed, so this dialog shows no buttons.
		showPromptDialog(title, message, null, null,
				(DialogInterface.OnClickListener) null,
				(DialogInterface.OnClickListener) null, true);
	}
	
	@Deprecated
	public void showPromptDialog(String title, String message,View.OnClickListener posLis,View.OnClickListener negLis) {
		showPromptDialog(title, message,"确定","取消", posLis,negLis, true);
	}
	public void showPromptDialog(String title, String message, android.content.DialogInterface.OnClickListener posLis, android.content.DialogInterface.OnClickListener negLis) {
		showPromptDialog(title, message,"确定","取消", posLis,negLis, true);
	}
	
	@Deprecated
	public void showPromptDialog(String title, String message, String txtPosName,
			 View.OnClickListener posLis) {
		showPromptDialog(title, message, txtPosName,null, posLis,null, true);
	}
	
	@Deprecated
	public void showPromptDialog(String title, String message, String txtPosName,String txtNegName,
			 View.OnClickListener posLis,View.OnClickListener negLis) {
		showPromptDialog(title, message, txtPosName,txtNegName, posLis,negLis, true);
	}
	
	@Deprecated
	public void showPromptDialog(String title, String message, String txtPosName,String txtNegName,
			 final View.OnClickListener posLis, final View.OnClickListener negLis, boolean cancelabled) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title); // 设置标题
		builder.setMessage(message); // 设置显示的内容
		builder.setNegativeButton(txtNegName, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The View listener receives the dialog's current focus view, which may be null,
				// rather than the clicked button.
				if(negLis != null)
					negLis.onClick(mDialog.getCurrentFocus());
				
			}
		}); // 监听
		builder.setPositiveButton(txtPosName, new DialogInterface.OnClickListener() {// 添加确定按钮

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (posLis != null)
									posLis.onClick(mDialog.getCurrentFocus());
							}
						});
		// With cancelabled false, the back key no longer dismisses the dialog.
		builder.setCancelable(cancelabled);
		mDialog = builder.create();
		mDialog.show();
	}
	
	public void showPromptDialog(String title, String message, String txtPosName,String txtNegName,
			android.content.DialogInterface.OnClickListener posLis, android.content.DialogInterface.OnClickListener negLis, boolean cancelabled) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title); // 设置标题
		builder.setMessage(message); // 设置显示的内容
		// A null text or listener is passed through to AlertDialog. A null text leaves that button
		// out, and a null listener just dismisses the dialog on click.
		builder.setNegativeButton(txtNegName, negLis); // 监听
		builder.setPositiveButton(txtPosName, posLis);// 添加确定按钮

		builder.setCancelable(cancelabled);
		mDialog = builder.create();
		mDialog.show();
	}


	public void hidePromptDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	private AlertDialog progressDialog;
	private TextView progressTitle;
	private ProgressBar progressBar;
	public AlertDialog showBaseProgressDialog(String title) {
		// Only the first call builds and shows the dialog. While it is showing, later calls return
		// it unchanged and ignore title; use setBaseProgressTitle to change the text.
		if (progressDialog == null) {
			//dialog圆角
			final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ProgressDialogStyle);
			// Not cancelable, so only dismissBaseProgressDialog closes it.
			builder.setCancelable(false);
			View view = LayoutInflater.from(this).inflate(R.layout.base_layout_progress, null);
			builder.setView(view);

			progressTitle = (TextView) view.findViewById(R.id.title);
			progressTitle.setText(title);

			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			progressDialog = builder.create();
			progressDialog.show();
		}
		return progressDialog;
	}
	public void setBaseProgressTitle(String title){
		// These setters do nothing while no progress dialog is open.
		if(progressDialog != null){
			progressTitle.setText(title);
		}
	}
	
	public void setBaseProgressValues(int progress){
		if (progressDialog != null){
			progressBar.setProgress(progress);
		}
	}

	public void setBaseProgressMaxValues(int max){
		if (progressDialog != null){
			progressBar.setMax(max);
		}
	}

	public void dismissBaseProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next showBaseProgressDialog build a fresh dialog with
			// its new title.
			progressDialog = null;
		}
	}
	
	private View errorView;
	/**
	 * 错误界面显示
	 */
	public View getErrorView(){
		// Built on first use and then reused; setErrorView runs again only while it keeps
		// returning null.
		if(errorView == null){
			errorView = setErrorView();
		}
		return errorView;
	}
	/**
	 * 错误界面，覆盖在MainView上面
	 */
	protected View setErrorView(){
		// The default overlay wires the retry button to clickButtonRetry and consumes every touch,
		// so the views beneath it receive none.
		View v = getLayoutInflater().inflate(R.layout.view_error,null);
		buttonRetry = (Button) v.findViewById(R.id.buttonError);
		buttonRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickButtonRetry();
			}
		});
		/**
		 * 事件拦截-----
		 */
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return v;
	}
	/**
	 * 发生异常时，点击按钮
	 */
	protected void clickButtonRetry() {};

	/**
	 * 显示出错层
	 */
	public final void showErrorView() {
		// Covers the area below the action bar, or the whole root when there is no bar. Added
		// last, it draws over the content.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		/**
		 * 区域控制
		 */
		if (getMyActionBarView() == null) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.BELOW, getMyActionBarView().getId());
		}
		if(getMyRootView() == null || getErrorView() == null ){
			return ;
		}
		// The parent check keeps repeated calls from adding the view a second time, which addView
		// would reject with an exception.
		if(getErrorView().getParent() == null){
			getMyRootView().addView(getErrorView(), lp);
		}
	}
	/**
	 * 隐藏出错层
	 */
	public final void hideErrorView(){
		// getErrorView builds the overlay if none exists yet, even when hiding.
		if(getMyRootView() == null || getErrorView() == null ){
			return ;
		}
		if(getErrorView().getParent() !=null ){//有，则移动
			getMyRootView().removeView(getErrorView());
		}
	}
}
