/*
 * Keeps a ViewPager of course images and the host activity agreeing on the current page, in both
 * directions. The host is captured in onAttach and supplies the URL list, an observer for pages
 * the user swipes to, and an observable for pages chosen elsewhere. onViewCreated builds the pager
 * and registers with that observable, and onDestroyView unregisters and drops the pager. A page
 * change reaches the "page/count" label through showPageIndex, whether it comes from a swipe or
 * from the host.
 */
package com.norrivia.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrivia.live.R;
import com.norrivia.view.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The course tab of the live room: the teaching images as swipeable pages with "page/count".
 * Swiping publishes the page to the host; a page chosen elsewhere (image pager, courseware
 * picker) arrives through the host's page observable and is shown here. Tapping a page opens it
 * large, the "all" button opens the courseware picker at the current page.
 */
public class LiveCourseFragment extends Fragment {

    /**
     * Set in onAttach before any view exists. Every listener and click handler below calls through
     * it.
     */
    private LiveCourseInterface liveCourseInterface;
    private ViewPager viewPager;
    private TextView pageIndexView;
    /**
     * The same list instance is handed to the adapter, so the bounds check in the observer and the
     * count in the label follow the pages the pager shows.
     */
    private ArrayList<String> imageUrls;

    /**
     * Runs when the host publishes a page chosen outside this tab. The index arrives as the notify
     * argument.
     */
    private final Observer pageSelectObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // A null pager means the view is gone, since onDestroyView clears it, so a late
            // notification does nothing.
            if (data instanceof Integer && viewPager != null) {
                int index = (Integer) data;
                // Indexes outside the list are dropped. An index of 5 with 5 images is ignored
                // rather than passed to the pager.
                if (index >= 0 && index < imageUrls.size()) {
                    viewPager.setCurrentItem(index);
                }
            }
        }
    };

    /**
     * Fires both for swipes and for setCurrentItem calls that change the page, so a page set by
     * the host is also reported back through getPageChangedObserver.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showPageIndex(position);
            // There is no Observable behind this call, so null is passed as the source and the
            // 0-based position as the data.
            liveCourseInterface.getPageChangedObserver().update(null, position);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement LiveCourseInterface. Otherwise the failed cast is
            // wrapped in an IllegalArgumentException naming both classes.
            liveCourseInterface = (LiveCourseInterface) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(String.format("%s must be implements %s!", context.getClass().getName(), LiveCourseInterface.class.getName()), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_course, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the adapter and the label are set up, because both depend on the list.
        imageUrls = liveCourseInterface.getImageUrls();
        pageIndexView = (TextView) view.findViewById(R.id.course_page_index);
        viewPager = (ViewPager) view.findViewById(R.id.course_view_pager);
        viewPager.setAdapter(new CoursePagerAdapter(imageUrls));
        viewPager.addOnPageChangeListener(pageChangeListener);
        view.findViewById(R.id.course_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveCourseInterface.showAllCourse(viewPager.getCurrentItem());
            }
        });
        // The pager does not call onPageSelected for the page it starts on, so the label is filled
        // in here for page 0.
        showPageIndex(0);
        // Registered only after the pager exists, so a notification cannot reach a null pager at
        // this point.
        liveCourseInterface.registerPagerSelectObserver(pageSelectObserver);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the pager is cleared, so the host stops pushing pages into a view
        // that is going away.
        liveCourseInterface.unRegisterPageSelectObserver(pageSelectObserver);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager = null;
        super.onDestroyView();
    }

    /**
     * Shows the 0-based position as 1-based over the total: position 2 of 5 images shows "3/5". An
     * empty list shows "0/0" instead of "1/0".
     */
    private void showPageIndex(int position) {
        if (imageUrls.isEmpty()) {
            pageIndexView.setText("0/0");
        } else {
            pageIndexView.setText(String.format("%s/%s", position + 1, imageUrls.size()));
        }
    }

    /**
     * Inflates a fresh page for each position as the pager asks for it. The page view itself
     * serves as the page's key object.
     */
    private class CoursePagerAdapter extends PagerAdapter {
        private final List<String> urls;

        private CoursePagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // This works because instantiateItem returns the inflated page view as its key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_live_course_page, container, false);
            AsyncImageView image = (AsyncImageView) page.findViewById(R.id.course_page_image);
            // Loads the URL at this position into the page's AsyncImageView.
            image.loadImageFromURL(urls.get(position));
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final position is captured per page, so a tap reports the index of the
                    // page that was tapped.
                    liveCourseInterface.onPageClicked(position);
                }
            });
            // The page must be added to the container here, and destroyItem removes the same view
            // again.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface LiveCourseInterface {

        /**
         * The teaching image URLs, one per page.
         */
        @NonNull
        ArrayList<String> getImageUrls();

        /**
         * Receives the page index (0-based, as an Integer) each time the user moves to a page.
         */
        @NonNull
        Observer getPageChangedObserver();

        /**
         * The observer gets the page index (0-based, as an Integer) chosen outside this fragment.
         */
        void registerPagerSelectObserver(Observer observer);

        void unRegisterPageSelectObserver(Observer observer);

        void onPageClicked(int position);

        void showAllCourse(int position);
    }
}
