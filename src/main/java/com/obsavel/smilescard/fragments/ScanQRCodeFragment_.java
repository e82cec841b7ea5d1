/*
 * Subclass of ScanQRCodeFragment that supplies the view binding and thread routing its annotations
 * ask for. onCreateView inflates the layout unless the parent already returned a view.
 * onViewCreated then looks up the image view and attaches the scan button's click handler, and
 * findViewById searches only that stored root view. Overrides of the UI-thread methods post the
 * parent's implementation to a Handler, while sendQRCode runs the parent's implementation on
 * BackgroundExecutor. Each wrapper logs a RuntimeException instead of rethrowing it.
 */
package com.obsavel.smilescard.fragments;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.obsavel.smilescard.R;

public final class ScanQRCodeFragment_
    extends ScanQRCodeFragment
{

    private View contentView_;
    /**
     * Bound to the Looper of the thread that constructs the fragment, so posted runnables run on
     * that thread.
     */
    private Handler handler_ = new Handler();

    /**
     * Does nothing; it runs before super.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Before onCreateView has stored a root view, findViewById returns null, so this binding
        // must run after inflation.
        imageReportView = ((ImageView) findViewById(R.id.sc_fragment_qr_code_imageReportView));
        {
            View view = findViewById(R.id.sc_fragment_qr_code_btScan);
            // If the layout has no scan button, no listener is attached and scanning cannot start
            // from the UI.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        ScanQRCodeFragment_.this.btScanClicked();
                    }

                }
                );
            }
        }
    }

    /**
     * The parent's view is used when it returns one; otherwise the layout is inflated with
     * attachToRoot false, so the container is not changed here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.sc_fragment_scan_qr_code, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after the view exists, so imageReportView stays null until this point.
        afterSetContentView_();
    }

    /**
     * Looks only inside this fragment's root view; it returns null before onCreateView.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void showToast(final int resId) {
        // The post is always queued, even from the main thread, so the toast appears later and the
        // caller never waits.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ScanQRCodeFragment_.super.showToast(resId);
                } catch (RuntimeException e) {
                    Log.e("ScanQRCodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void showSuccessDialog(final String messageContent) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ScanQRCodeFragment_.super.showSuccessDialog(messageContent);
                } catch (RuntimeException e) {
                    Log.e("ScanQRCodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void showFailDialog(final String messageContent) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ScanQRCodeFragment_.super.showFailDialog(messageContent);
                } catch (RuntimeException e) {
                    Log.e("ScanQRCodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void resetFragment() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ScanQRCodeFragment_.super.resetFragment();
                } catch (RuntimeException e) {
                    Log.e("ScanQRCodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void sendQRCode(final String cardNo, final String outletCode, final Location location, final String dateTransaction) {
        // Returns at once; the network call and its result handling run on BackgroundExecutor. The
        // arguments are captured as finals for the runnable.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ScanQRCodeFragment_.super.sendQRCode(cardNo, outletCode, location, dateTransaction);
                } catch (RuntimeException e) {
                    Log.e("ScanQRCodeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Creates fragments with an empty argument Bundle; the builder adds no arguments.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public ScanQRCodeFragment build() {
            ScanQRCodeFragment_ fragment_ = new ScanQRCodeFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
