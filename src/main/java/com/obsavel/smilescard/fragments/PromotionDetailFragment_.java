/*
 * Subclass of PromotionDetailFragment that binds the layout's views once the fragment's view
 * exists, wires the promo-code button, and then starts the detail load. Control runs onCreateView,
 * which sets the root view, then onViewCreated, then afterSetContentView_, which fills the view
 * fields and calls setPromotionDetail. That call reaches loadPromotionDetail, which hands the
 * web-service call to BackgroundExecutor. The background thread's results come back through
 * renderResult or showMessage, which are posted to handler_ so that the views are touched on that
 * handler's thread. A RuntimeException inside any of these runnables is logged and dropped.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.PromotionDetail;

public final class PromotionDetailFragment_
    extends PromotionDetailFragment
{

    /**
     * Root view returned by onCreateView. findViewById searches only inside it and returns null
     * until it is set.
     */
    private View contentView_;
    /**
     * Created when the fragment is constructed, so it posts to the Looper of the thread that
     * constructs the fragment. renderResult and showMessage both go through it.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before the superclass onCreate restores promotionId and isPromoCode from the
        // saved state.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Every view field is assigned here, before setPromotionDetail at the end of this method,
        // because renderResult and showMessage dereference these fields.
        scrollView = ((ScrollView) findViewById(R.id.sc_fragment_promotion_detail_scrollViewContent));
        promoPanel = ((LinearLayout) findViewById(R.id.sc_fragment_promotion_detail_pnlPromocode));
        promotionDate = ((TextView) findViewById(R.id.sc_fragment_promotion_detail_date));
        progressBar = ((ProgressBar) findViewById(R.id.sc_fragment_promotions_detail_progressBar));
        promotionSubject = ((TextView) findViewById(R.id.sc_fragment_promotion_detail_subject));
        promotionImage = ((ImageView) findViewById(R.id.sc_fragment_promotion_detail_image));
        promotionContent = ((TextView) findViewById(R.id.sc_fragment_promotion_detail_content));
        // If the layout has no such button, the null check skips the listener and
        // btnPromocodeClicked is never reached.
        View view = findViewById(R.id.sc_fragment_promotion_detail_btnPromocode);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PromotionDetailFragment_.this.btnPromocodeClicked();
                }

            }
            );
        }
        // The load starts only after all view fields are set, so a fast result cannot reach null
        // views.
        setPromotionDetail();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, the layout is inflated here. attachToRoot is false,
        // so the container is only used for layout parameters.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.sc_fragment_promotion_detail, container, false);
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
     * Unlike newInstance, the builder sets no promotion id, so promotionId keeps its default of 0.
     */
    public static PromotionDetailFragment_ .FragmentBuilder_ builder() {
        return new PromotionDetailFragment_ .FragmentBuilder_();
    }

    @Override
    public void renderResult(final PromotionDetail result) {
        // loadPromotionDetail calls this from the background thread, so the rendering is posted
        // rather than run in place.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // If this throws before hideLoading, the progress bar stays visible and the
                    // scroll view stays hidden.
                    PromotionDetailFragment_.super.renderResult(result);
                } catch (RuntimeException e) {
                    Log.e("PromotionDetailFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void showMessage(final String message) {
        // Failure toasts also start on the background thread and are posted here in the same way.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    PromotionDetailFragment_.super.showMessage(message);
                } catch (RuntimeException e) {
                    Log.e("PromotionDetailFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void loadPromotionDetail() {
        // Returns at once. The SOAP call and the parsing run on BackgroundExecutor's thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    // An exception from the helper or the parser ends here, so neither
                    // renderResult nor showMessage is posted.
                    PromotionDetailFragment_.super.loadPromotionDetail();
                } catch (RuntimeException e) {
                    Log.e("PromotionDetailFragment_", "A runtime exception was thrown while executing code in a runnable", e);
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
         * Hands args_ to the new fragment as its arguments. Nothing is put into the bundle first.
         */
        public PromotionDetailFragment build() {
            PromotionDetailFragment_ fragment_ = new PromotionDetailFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
