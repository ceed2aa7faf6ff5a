/*
 * Extends the base video controller with a clarity picker, a non-Wi-Fi notice and paywall
 * overlays. setContentView inflates the layout and wires the picker: tapping the clarity label
 * toggles the group, and picking an item moves the positive default code to it, updates the label,
 * refreshes the adapter and tells the listener. The selected entry is held in mDefaultClarity,
 * which setClarityGroupAdapter and setVideoResolutionResources fill from the items' codes. Adapter
 * items must be Clarity objects, since every read casts them.
 */
package com.norrivia.medassn.widgets.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrivia.app.utils.NetworkUtil;
import com.norrivia.course.entity.Clarity;
import com.norrivia.course.entity.VideoDetail;
import com.norrivia.course.widget.video.BaseMediaController;
import com.norrivia.live.widget.ClarityGroup;
import com.norrivia.medassn.R;

public class WCPAMediaController extends BaseMediaController {

    /**
     * Attaches the adapter to the group if the layout is already inflated, then scans every item.
     * With no break, the last item with a positive code wins, e.g. codes 1,0,1 select the third.
     * If none is positive, the previous selection is kept.
     */
    public void setClarityGroupAdapter(BaseAdapter clarityGroupAdapter) {
        mClarityGroupAdapter = clarityGroupAdapter;
        if (mClarityGroup != null){
            mClarityGroup.setAdapter(clarityGroupAdapter);
        }
        for(int i=0;i<clarityGroupAdapter.getCount();i++){
            Clarity clarity = (Clarity) clarityGroupAdapter.getItem(i);
            if (clarity.getDefaultCode() > 0){
                mDefaultClarity = clarity;
            }
        }
        if (mDefaultClarity != null && mClarityTextView != null){
            mClarityTextView.setText(mDefaultClarity.getName());
        }
    }

    public void setClarityChangedListener(OnClarityChangedListener listener){
        mOnClarityChangedListener = listener;
    }

    /**
     * Receives the previous selection, which may be null, and the newly picked one.
     */
    public interface OnClarityChangedListener{
        public void onClarityChanged(Clarity oldClarity, Clarity newClarity);
    }

    private View mPreviewWifiLabel;
    private View mAuthorizeView;  //非会员观看提示蒙层
    private View mBuyHourView; //0元课程试看结束提示蒙层
    private View mAuthorizeButton; //加入会员按钮
    private View mBuyHourButton;//一段试看结束，购买年/月按钮
    private ClarityGroup mClarityGroup;
    private TextView mClarityTextView;
    private BaseAdapter mClarityGroupAdapter;
    /**
     * Currently selected entry, shared by the setup methods, the picker and the label text.
     */
    private Clarity mDefaultClarity;
    private OnClarityChangedListener mOnClarityChangedListener;

    public WCPAMediaController(Context context) {
        super(context);
    }

    public WCPAMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WCPAMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View setContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wcpa_media_controller_layout, this, true);
        mPreviewWifiLabel = view.findViewById(R.id.media_controller_pre_wifi_label);
        mAuthorizeView = view.findViewById(R.id.media_controller_authorize);
        mBuyHourView = view.findViewById(R.id.media_controller_buy_hour);
        mAuthorizeButton = view.findViewById(R.id.media_controller_btn_authorize);
        mBuyHourButton = view.findViewById(R.id.media_controller_btn_buy_hour);
        mClarityGroup = view.findViewById(R.id.clarity_group);
        mClarityGroup.setOnItemClickListener(new ClarityGroup.OnItemClickListener() {
            @Override
            public void onItemClick(ClarityGroup parent, View view, int position) {
                // Marking the pick before the comparison means reselecting the current entry
                // leaves its code at 1 and only closes the group.
                Clarity newClarity = (Clarity) mClarityGroupAdapter.getItem(position);
                newClarity.setDefaultCode(1);
                if (mDefaultClarity != newClarity){
                    if (mDefaultClarity != null){
                        mDefaultClarity.setDefaultCode(0);
                    }
                    mClarityTextView.setText(newClarity.getName());
                    // Refreshes rows so the adapter recolors the old and new entries.
                    mClarityGroupAdapter.notifyDataSetChanged();
                    if (mOnClarityChangedListener != null){
                        // Called before the field is reassigned, so the listener still receives
                        // the old selection.
                        mOnClarityChangedListener.onClarityChanged(mDefaultClarity, newClarity);
                    }
                    mDefaultClarity = newClarity;
                }
                // The group closes after every pick, changed or not.
                parent.setVisibility(View.GONE);
            }
        });
        mClarityTextView = view.findViewById(R.id.clarity);
        mClarityTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClarityGroup.getVisibility() == View.GONE){
                    mClarityGroup.setVisibility(View.VISIBLE);
                }else{
                    mClarityGroup.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }
    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected void updateWifiState(){
        // The notice is shown whenever the connection is not Wi-Fi.
        if (NetworkUtil.isWifi(getContext())){
            mPreviewWifiLabel.setVisibility(View.GONE);
        }else{
            mPreviewWifiLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateAuthorizeState(){
        // Runs the superclass update first, then reads isNeedAuthorize to show or hide the
        // overlay.
        super.updateAuthorizeState();
        if (isNeedAuthorize){
            mAuthorizeView.setVisibility(View.VISIBLE);
        }else{
            mAuthorizeView.setVisibility(GONE);
        }
    }

    @Override
    protected void showFreePlayFinishView(){
        // The null check covers a layout without this view, and visibility only changes when it
        // differs.
        if (mBuyHourView != null && mBuyHourView.getVisibility() != VISIBLE){
            mBuyHourView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void hideFreePlayFinishView(){
        if (mBuyHourView != null && mBuyHourView.getVisibility() == VISIBLE){
            mBuyHourView.setVisibility(GONE);
        }
    }


    public void setOnAuthorizeButtonClickListener(View.OnClickListener l){
        if (mAuthorizeButton != null){
            mAuthorizeButton.setOnClickListener(l);
        }
    }

    public void setOnBuyHourButtonClickListener(View.OnClickListener l){
        if (mBuyHourButton != null){
            mBuyHourButton.setOnClickListener(l);
        }
        // The same listener also handles the bottom free label in the base class.
        setmBottomFreeLabelClickListener(l);
    }

    public void setVideoResolutionResources(VideoDetail video){
        // After the adapter scan, this loop stops at the first positive code, so with several
        // marked the first one ends up selected, e.g. codes 1,0,1 select the first.
        setClarityGroupAdapter(new ClarityGroupAdapter(video.getVideoUrls()));
        for (Clarity clarity:video.getVideoUrls()) {
            if (clarity.getDefaultCode() > 0){
                mDefaultClarity = clarity;
                mClarityTextView.setText(clarity.getName());
                break;
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Also closes the clarity picker along with the controls.
        mClarityGroup.setVisibility(GONE);
    }
}
