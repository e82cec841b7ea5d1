/*
 * Subclass of PointStatusFragment that carries out what its annotations declare. It inflates the
 * layout, binds each annotated field by id, attaches the click handlers and then calls afterViews.
 * The order is fixed: onCreateView keeps the inflated root in contentView_, then onViewCreated
 * runs afterSetContentView_, which depends on that root because findViewById searches only inside
 * it. Methods marked for the UI thread are overridden to post the parent's body to handler_, and
 * loadDataProcess is overridden to run the parent's body on BackgroundExecutor. In each case a
 * RuntimeException is logged and dropped. FragmentBuilder_ creates instances with an arguments
 * Bundle attached.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.PointStatus;

public final class PointStatusFragment_
    extends PointStatusFragment
{

    /**
     * Root view returned from onCreateView. It is null until then, and findViewById returns null
     * for as long as it is.
     */
    private View contentView_;
    /**
     * Created when the fragment object is constructed, so it posts to the looper of the thread
     * that built the fragment. The UI-thread overrides depend on that thread being the main
     * thread.
     */
    private Handler handler_ = new Handler();

    /**
     * Has no body. It runs before super.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigns each annotated field by casting the view found under its id. Click listeners are
     * attached only when their view exists, so a missing id skips its handler instead of failing.
     * afterViews is called last, so every field is set before the first load starts.
     */
    private void afterSetContentView_() {
        tvCharityPercent = ((TextView) findViewById(R.id.sc_fragment_pointStatus_tvCharityPercent));
        layoutPanelCardLevel = ((LinearLayout) findViewById(R.id.sc_fragment_pointStatus_PanelCardLevelLayout));
        txtPointOutOfYear = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtPointOutOfYear));
        txtRedeemPoint = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtRedeemPoint));
        txtVoucherPoint = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtVoucherPoint));
        layoutTitleCardLevel = ((LinearLayout) findViewById(R.id.sc_fragment_pointStatus_TitleCardLevelLayout));
        btnReport = ((ImageButton) findViewById(R.id.sc_fragment_pointStatus_btnReport));
        layoutTitleOtherPoint = ((LinearLayout) findViewById(R.id.sc_fragment_pointStatus_TitleOtherPointLayout));
        txtCardLevelCurrent = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtCardLevel));
        btnDaily = ((ImageButton) findViewById(R.id.sc_fragment_pointStatus_btnDaily));
        txtSavingPointInYearLabel = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtSavingPointInYearLabel));
        layoutPanelOtherPoint = ((LinearLayout) findViewById(R.id.sc_fragment_pointStatus_PanelOtherPointLayout));
        txtPointOutOfMonth = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtPointOutOfMonth));
        txtSavingPointInYearValue = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtSavingPointInYearValue));
        scrollMain = ((PullToRefreshScrollView) findViewById(R.id.sc_fragment_pointStatus_scrollMain));
        txtTotalTransactionLabel = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtTotalTransactionLabel));
        layoutContent = findViewById(R.id.sc_fragment_pointStatus_layoutContent);
        layoutTitleExpirePoint = ((LinearLayout) findViewById(R.id.sc_fragment_pointStatus_TitleExpirePointLayout));
        txtPromotionPoint = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtPromotionPoint));
        txtPointOutOfQuarter = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtPointOutOfQuarter));
        txtCharityPoint = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtCharityPoint));
        txtDiscountPoint = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtDiscountPoint));
        layoutPanelExpirePoint = ((LinearLayout) findViewById(R.id.sc_fragment_pointStatus_PanelExpirePointLayout));
        progressBar = findViewById(R.id.sc_fragment_pointStatus_progressBar);
        txtPointBalance = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtPointBalance));
        txtSuspendPoint = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtSuspendPoint));
        txtTotalTransactionValue = ((TextView) findViewById(R.id.sc_fragment_pointStatus_txtTotalTransactionValue));
        // The same local is reused for each clickable id. Each listener simply forwards to the
        // matching parent handler.
        View view = findViewById(R.id.sc_fragment_pointStatus_TitleOtherPointLayout);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onTitleOtherPointClicked();
                }

            });
        }
        view = findViewById(R.id.sc_fragment_pointStatus_btnReport);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onReportButtonClicked();
                }

            });
        }
        view = findViewById(R.id.sc_fragment_promotionPoint_row_second);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onPropotionPointSecondClicked();
                }

            });
        }
        view = findViewById(R.id.sc_fragment_pointStatus_TitleCardLevelLayout);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onTitleCardLevelClicked();
                }

            });
        }
        view = findViewById(R.id.sc_fragment_pointStatus_TitleExpirePointLayout);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onTitleExpirePointClicked();
                }

            });
        }
        view = findViewById(R.id.sc_fragment_promotionPoint_row);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onPropotionPointClicked();
                }

            });
        }
        view = findViewById(R.id.sc_fragment_pointStatus_btnDaily);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onTransactionButtonClicked();
                }

            });
        }
        // Must stay after every field assignment, because afterViews uses scrollMain and the load
        // later writes to the text fields.
        afterViews();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one. Otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.sc_fragment_poin_status, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding happens here rather than in onCreateView, once contentView_ has been set.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only inside this fragment's own root view, not the activity's view tree.
     */
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    /**
     * Each call returns a fresh builder with an empty arguments Bundle.
     */
    public static PointStatusFragment_.FragmentBuilder_ builder() {
        return new PointStatusFragment_.FragmentBuilder_();
    }

    /**
     * Called from the background thread inside loadDataProcess. The body runs later, on handler_'s
     * thread.
     */
    public void showToast(final int resId) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    PointStatusFragment_.super.showToast(resId);
                } catch (RuntimeException e) {
                    Log.e("PointStatusFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * The status is captured as a final variable so the runnable can pass it to the parent once it
     * runs on handler_'s thread.
     */
    public void displayOnViews(final PointStatus point) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    PointStatusFragment_.super.displayOnViews(point);
                } catch (RuntimeException e) {
                    Log.e("PointStatusFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Because this is posted, the mode change from afterViews happens after afterViews has already
     * returned.
     */
    public void disnablePullToRefresh() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    PointStatusFragment_.super.disnablePullToRefresh();
                } catch (RuntimeException e) {
                    Log.e("PointStatusFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * On failure, loadDataProcess posts showToast and then this method. handler_ runs them in that
     * order, so the toast's own enable call comes first and this one finds the mode already set to
     * PULL_FROM_START.
     */
    public void enablePullToRefresh() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    PointStatusFragment_.super.enablePullToRefresh();
                } catch (RuntimeException e) {
                    Log.e("PointStatusFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Returns at once. If a RuntimeException is thrown during the fetch or the parse, the parent's
     * remaining steps are skipped, including enablePullToRefresh.
     */
    public void loadDataProcess() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    PointStatusFragment_.super.loadDataProcess();
                } catch (RuntimeException e) {
                    Log.e("PointStatusFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Builds instances of this subclass, with an arguments Bundle attached.
     */
    public static class FragmentBuilder_ {

        /**
         * A single Bundle for this builder. No setters fill it, so it stays empty.
         */
        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * Each call creates a new fragment, but every fragment from the same builder receives the
         * same args_ object.
         */
        public PointStatusFragment build() {
            PointStatusFragment_ fragment_ = new PointStatusFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
