/*
 * Extends SearchResultLevel1Fragment to bind its views and click listener and to put each method
 * on the thread it needs. onCreateView supplies the sc_search_result layout. onViewCreated binds
 * progressBar and listView, wires list clicks to merchantItemClick, then calls afterView.
 * searchMerchantByKeyWord runs on BackgroundExecutor, and the five render, progress and message
 * methods are posted to a Handler. Because the superclass search calls those methods on this
 * object, its UI updates reach the list through the posting overrides below.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.obsavel.smilescard.R;

public final class SearchResultLevel1Fragment_
    extends SearchResultLevel1Fragment
{

    private View contentView_;
    /**
     * Bound to the constructing thread's Looper. Posted calls run there in posting order, so one
     * search's showProgressBar, render call and hideProgressBar apply in that sequence.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from onViewCreated. Both fields must be set before afterView, which gives listView its
     * adapter and starts the search.
     */
    private void afterSetContentView_() {
        progressBar = ((ProgressBar) findViewById(android.R.id.progress));
        listView = ((ListView) findViewById(R.id.sc_search_result_list_view));
        {
            // Item clicks pass only the position on to merchantItemClick. The listener is skipped
            // if the layout lacks the list.
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.sc_search_result_list_view));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        merchantItemClick(position);
                    }

                }
                );
            }
        }
        afterView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates sc_search_result only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.sc_search_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has stored the root view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void renderNoSearchResult() {
        // Returns at once. The clear and the description row happen later on handler_'s thread,
        // and a RuntimeException there is logged and dropped.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchResultLevel1Fragment_.super.renderNoSearchResult();
                } catch (RuntimeException e) {
                    Log.e("SearchResultLevel1Fragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchResultLevel1Fragment_.super.showProgressBar();
                } catch (RuntimeException e) {
                    Log.e("SearchResultLevel1Fragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void hideProgressBar() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchResultLevel1Fragment_.super.hideProgressBar();
                } catch (RuntimeException e) {
                    Log.e("SearchResultLevel1Fragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void ShowMessage(final int resId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // resId is captured by the Runnable and passed on unchanged.
                    SearchResultLevel1Fragment_.super.ShowMessage(resId);
                } catch (RuntimeException e) {
                    Log.e("SearchResultLevel1Fragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void renderListSearchResult() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchResultLevel1Fragment_.super.renderListSearchResult();
                } catch (RuntimeException e) {
                    Log.e("SearchResultLevel1Fragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void searchMerchantByKeyWord(final String keyWord, final String selectedCategory, final String selectedProvince, final String selectedDistrict) {
        // Runs the web service search off the calling thread. Exceptions inside the superclass try
        // are handled there, so this catch only sees RuntimeExceptions thrown outside that try.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SearchResultLevel1Fragment_.super.searchMerchantByKeyWord(keyWord, selectedCategory, selectedProvince, selectedDistrict);
                } catch (RuntimeException e) {
                    Log.e("SearchResultLevel1Fragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Builds this subclass with an empty argument Bundle. Unlike newInstance, it sets no search
     * fields, so keyWord and the other three stay null.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SearchResultLevel1Fragment build() {
            SearchResultLevel1Fragment_ fragment_ = new SearchResultLevel1Fragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
