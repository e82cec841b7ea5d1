/*
 * Shows the logged-in user's transaction logs in a pull-to-refresh list, grouped under separator
 * headers. After views are bound, pull-to-refresh is switched off, the adapter is attached, and
 * loadDataProcess fetches the logs on a background thread. Success goes to displayOnViews and each
 * failure kind to a toast, and either way pull-to-refresh is then turned on. A later pull runs the
 * same load again, and hidenLoading ends the refresh spinner and hides the progress bar and
 * description.
 */
package com.obsavel.smilescard;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsavel.smilescard.adapters.items.DescriptionItem;
import com.obsavel.smilescard.adapters.items.SeparatorItem;
import com.obsavel.smilescard.adapters.items.TransactionLogItem;
import com.obsavel.smilescard.helpers.TransactionLogHelper;
import com.obsavel.smilescard.models.TransactionLog;
import com.obsavel.smilescard.utilities.KeyedList;
import com.obsavel.smilescard.utilities.TransactionLogGroupCollection;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import greendroid.widget.ItemAdapter;

import java.util.ArrayList;

@EActivity(R.layout.sc_activity_transaction_log)
public class TransactionsLogsActivity extends SCBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
    @ViewById(R.id.sc_activity_transactionLog_listView)
    PullToRefreshListView listView;
    @ViewById(R.id.sc_activity_transactionLog_progressBar)
    ProgressBar progressBar;
    @ViewById(R.id.sc_activity_transactionLog_txtDescription)
    TextView txtDescription;

    private TransactionLogHelper tranLogHelper;
    private ItemAdapter adapter;

    @AfterViews
    void afterViews() {
        tranLogHelper = new TransactionLogHelper(getApplicationContext());
        listView.setOnRefreshListener(this);

        // Pulling is off until the first load ends, when enablePullToRefresh turns it on.
        disnablePullToRefresh();

        adapter = new ItemAdapter(getApplicationContext());
        listView.setAdapter(adapter);

        // Runs in the background and returns at once; view updates come back through the @UiThread
        // methods.
        loadDataProcess();
    }

    @UiThread
    void disnablePullToRefresh() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * The result message is compared with ==, so each SoapMessage case matches by identity; any
     * message other than the first three shows the invalid-parameter toast.
     */
    @Background
    void loadDataProcess() {
        //Get transaction logs of current user
        WebServiceInvoker.SoapResult result = tranLogHelper.getTransactionLogs();
        //When WS return successful
        if(result.getMessage() == SoapMessage.SUCCESSFULL){
            //Parsing result to array list
            ArrayList<TransactionLog> tranLogs = result.toSCParser().toList(TransactionLog.class);
            // Runs on the UI thread, where the adapter contents are replaced.
            displayOnViews(tranLogs);
        }else if (result.getMessage() == SoapMessage.CONNECT_FAILED){
            //Show network connection failed message
            showToast(R.string.tqs_global_networkConnectionFailed);
        }else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR){
            //Show parsing ws result failed
            showToast(R.string.tqs_global_parseWsResultFailed);
        }else{
            //Show parameter invalid message
            showToast(R.string.tqs_global_parameterWsInvalid);
        }

        // Reached after success and after every failure, so a failed first load can still be
        // retried by pulling.
        enablePullToRefresh();
    }

    @UiThread
    void enablePullToRefresh() {
        // Only the first call changes the mode; later refreshes find PULL_FROM_START already set
        // and leave it.
        if(listView.getMode() == PullToRefreshBase.Mode.DISABLED){
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @UiThread
    void showToast(int resId) {
        // Hiding the loading views first means an error also ends a running pull-to-refresh.
        hidenLoading();
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Has no thread annotation; its callers showToast and displayOnViews both run on the UI
     * thread.
     */
    void hidenLoading() {
        if(progressBar.getVisibility() != View.GONE)
            progressBar.setVisibility(View.GONE);

        if(txtDescription.getVisibility() != View.GONE){
            txtDescription.setVisibility(View.GONE);
        }

        // Ends the pull spinner; it is also called after the first load, when no pull is in
        // progress.
        listView.onRefreshComplete();
    }

    @UiThread
    void displayOnViews(ArrayList<TransactionLog> tranLogs) {
        // Notifications stay off while items are added one by one, so the list is redrawn once by
        // the final notifyDataSetChanged.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        // A null or empty list shows a single "no item" description row instead of groups.
        if(tranLogs != null && tranLogs.size()>0){
            //Create date collection from list data
            TransactionLogGroupCollection datesData = new TransactionLogGroupCollection(getApplicationContext(), tranLogs);

            // Each group adds its key as a separator followed by its logs; for example two groups
            // of 3 and 1 logs give 6 rows.
            for(KeyedList<String, TransactionLog> keyedList : datesData){
                SeparatorItem sepa = new SeparatorItem(keyedList.getKey());
                adapter.add(sepa);

                for (TransactionLog transactionLog : keyedList) {
                    TransactionLogItem item = new TransactionLogItem(transactionLog);
                    adapter.add(item);
                }
            }
        }else{
            adapter.add(new DescriptionItem(getString(R.string.sc_activity_transactionLog_noItem)));
        }

        hidenLoading();
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is cleared in displayOnViews, so a refresh replaces the rows rather than
     * appending to them.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        //When logs has on screen, this action is refresh current logs on screen
        loadDataProcess();
    }
}
