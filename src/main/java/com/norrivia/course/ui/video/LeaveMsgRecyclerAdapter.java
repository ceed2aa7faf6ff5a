/*
 * Binds each FaqItem to a list row that shows the author's photo, name, hospital and department,
 * time, text, the answers and any attached pictures. convert sets every view on each bind.
 * convertCommentData turns the item's answers into name and content pairs for CommentView.
 * Pictures give way to a notice when the item is flagged hidden, and four child views are
 * registered as click targets for the host.
 */
package com.norrivia.course.ui.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.app.utils.DateUtils;
import com.norrivia.course.R;
import com.norrivia.course.entity.FaqItem;
import com.norrivia.course.widget.CommentView;

import java.util.ArrayList;
import java.util.List;

public class LeaveMsgRecyclerAdapter extends BaseQuickAdapter<FaqItem, BaseViewHolder> {

    /**
     * Kept only to build the PictureAdapter for each row's image grid.
     */
    private Context context;


    public LeaveMsgRecyclerAdapter(Context context, int layoutResId, List<FaqItem> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FaqItem faqItem) {
        if (faqItem != null) {
            SimpleDraweeView user_head = baseViewHolder.getView(R.id.user_head);
            FrescoImageLoader.displayImagePublic(user_head, faqItem.getPhoto());
            baseViewHolder.setText(R.id.text_user_name, faqItem.getDoctorname());
            baseViewHolder.setText(R.id.text_user_des, String.format("%s  %s", faqItem.getHospital(), faqItem.getDept()));
            baseViewHolder.setText(R.id.text_time, DateUtils.getStreamTime(faqItem.getCreatetime()));
            // The text is set even when blank, and the view is then hidden when the content is
            // null or empty.
            baseViewHolder.setText(R.id.text_content, faqItem.getContent()).setVisible(R.id.text_content, !TextUtils.isEmpty(faqItem.getContent()));

            CommentView comment_view = baseViewHolder.getView(R.id.comment_view);

            comment_view.setData(convertCommentData(faqItem));


            GridView picture_value = baseViewHolder.getView(R.id.picture_value);

            // The hidden flag is checked only when images exist; an item with no images just hides
            // the grid and the notice.
            if (faqItem.getImgs() != null && faqItem.getImgs().size() > 0) {
                // When the flag is "1", the item's showinfo text takes the grid's place.
                if ("1".equals(faqItem.getIshidden())) {
                    baseViewHolder.setText(R.id.privacy_cant_show_hint, faqItem.getShowinfo()).setVisible(R.id.privacy_cant_show_hint, true);
                    picture_value.setVisibility(View.GONE);
                } else {
                    // Each branch sets both the notice and the grid, because a recycled row keeps
                    // the visibility left by its previous item.
                    baseViewHolder.setVisible(R.id.privacy_cant_show_hint, false);
                    picture_value.setAdapter(new PictureAdapter(context, faqItem.getImgs()));
                    picture_value.setVisibility(View.VISIBLE);
                }


            } else {
                baseViewHolder.setVisible(R.id.privacy_cant_show_hint, false);
                picture_value.setVisibility(View.GONE);
            }

            // These clicks go to the adapter's child-click listener, which can tell the header,
            // comments, content and photo apart by view id.
            baseViewHolder.addOnClickListener(R.id.lay_head_container);
            baseViewHolder.addOnClickListener(R.id.comment_view);
            baseViewHolder.addOnClickListener(R.id.text_content);
            baseViewHolder.addOnClickListener(R.id.user_head);

        }
    }

    /**
     * Keeps the answers in order and returns an empty list when there are none, so CommentView
     * never receives null.
     */
    private List<CommentView.CommentData> convertCommentData(FaqItem faqItem) {
        List<CommentView.CommentData> list = new ArrayList<>();

        List<FaqItem.AnswersEntity> answerList = faqItem.getAnswers();

        if (answerList != null) {
            for (FaqItem.AnswersEntity item : answerList) {
                list.add(new CommentView.CommentData(item.getUserName(), item.getContent()));
            }
        }


        return list;
    }

}
