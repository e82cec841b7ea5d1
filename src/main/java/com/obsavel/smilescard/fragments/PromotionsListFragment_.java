/*
 * Subclass of PromotionsListFragment that binds its views once the fragment's view exists, wires
 * the banner click, and then calls afterViews. loadDataProcess is handed to BackgroundExecutor.
 * The five UI methods (showToast, enablePullToRefresh, renderBannerImage, disnablePullToRefresh,
 * displayOnViews) are posted to handler_, so the views are touched on that handler's thread in the
 * order they were posted. hidenLoading is not wrapped, so it runs on whatever thread calls it,
 * which here is inside the posted showToast and displayOnViews. A RuntimeException in any of these
 * runnables is logged and dropped.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.Banner;
import com.obsavel.smilescard.models.Promotion;

import java.util.ArrayList;

public final class PromotionsListFragment_
    extends PromotionsListFragment
{

    /**
     * Root view from onCreateView. findViewById returns null until it is set.
     */
    private View contentView_;
    /**
     * Bound to the Looper of the thread that constructs the fragment. Every posted UI method runs
     * there.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The empty init_ runs before the superclass onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // The fields are set before afterViews, which uses listView straight away.
        progressBar = ((ProgressBar) findViewById(R.id.sc_fragment_promotions_list_progressBar));
        listView = ((PullToRefreshListView) findViewById(R.id.sc_fragment_promotions_list_listView));
        promotionImage = ((ImageView) findViewById(R.id.sc_fragment_promotion_image));
        // Looks up the same id as promotionImage, this time to attach the click listener that
        // leads to onBannerImageClicked.
        View view = findViewById(R.id.sc_fragment_promotion_image);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PromotionsListFragment_.this.onBannerImageClicked();
                }

            }
            );
        }
        // Called last, after every view field and listener is in place.
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, the list layout is inflated without attaching it to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.sc_fragment_promotions_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here because onCreateView has already stored contentView_ by this point.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * The builder sets no value, so newsID keeps whatever a previous newInstance left in it.
     */
    public static PromotionsListFragment_ .FragmentBuilder_ builder() {
        return new PromotionsListFragment_ .FragmentBuilder_();
    }

    @Override
    public void showToast(final int resId) {
        // loadDataProcess calls this from the background thread. Posting moves the toast and
        // hidenLoading onto the handler's thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    PromotionsListFragment_.super.showToast(resId);
                } catch (RuntimeException e) {
                    Log.e("PromotionsListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void enablePullToRefresh() {
        // The load posts this last, so the handler runs it after that load's displayOnViews or
        // showToast and after renderBannerImage. The list is filled before pull is re-enabled.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    PromotionsListFragment_.super.enablePullToRefresh();
                } catch (RuntimeException e) {
                    Log.e("PromotionsListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void renderBannerImage(final Banner objBan) {
        // The banner result arrives from the background thread and is shown through the handler.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    PromotionsListFragment_.super.renderBannerImage(objBan);
                } catch (RuntimeException e) {
                    Log.e("PromotionsListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void disnablePullToRefresh() {
        // Even when called from afterViews on the UI thread, the change is only posted. Because it
        // is posted before the load starts, it runs ahead of that load's enablePullToRefresh.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    PromotionsListFragment_.super.disnablePullToRefresh();
                } catch (RuntimeException e) {
                    Log.e("PromotionsListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void displayOnViews(final ArrayList<Promotion> data) {
        // The background thread stops using the list after this call, so handing it to the
        // handler's thread is the last use on that side.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    PromotionsListFragment_.super.displayOnViews(data);
                } catch (RuntimeException e) {
                    Log.e("PromotionsListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void loadDataProcess() {
        // Returns at once. The SOAP calls run on BackgroundExecutor's thread, and an exception
        // there skips the final enablePullToRefresh.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    PromotionsListFragment_.super.loadDataProcess();
                } catch (RuntimeException e) {
                    Log.e("PromotionsListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns a fresh list fragment whose arguments are the builder's empty bundle.
         */
        public PromotionsListFragment build() {
            PromotionsListFragment_ fragment_ = new PromotionsListFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
