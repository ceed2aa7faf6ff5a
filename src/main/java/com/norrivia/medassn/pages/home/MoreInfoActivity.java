package com.norrivia.medassn.pages.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrivia.base.ui.Bar;
import com.norrivia.base.ui.BaseActivity;
import com.norrivia.medassn.R;
import com.norrivia.medassn.entities.home.BaseInfomationItemEntity;
import com.norrivia.medassn.pages.home.fragment.InformationMoreFragment;

/**
 * 精选阅读, all of it: the "more" page of the recommended home page's reading section. The section
 * comes with the intent; InformationMoreFragment shows its articles.
 */
public class MoreInfoActivity extends BaseActivity {

    private static final String EXTRA_ENTITY = "entity";

    public static void startActivity(Context context, BaseInfomationItemEntity entity) {
        Intent intent = new Intent(context, MoreInfoActivity.class);
        intent.putExtra(EXTRA_ENTITY, entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Bar bar = new Bar(this);
        bar.setTitle(getString(R.string.home_more_info_title));
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_more_content, InformationMoreFragment.newInstance(getIntent().getSerializableExtra(EXTRA_ENTITY)))
                    .commit();
        }
    }
}
