/*
 * Lists the user's notifications, fetched from a web service, in a pull-to-refresh list.
 * afterViews wires the listeners and an empty ItemAdapter, disables pulling, shows the progress
 * bar and starts the first load. The left button and the pull gesture start later loads.
 * loadDataProcess fetches in the background, lets the helper mark new notifications using the
 * current count, and has displayOnViews rebuild the rows on the UI thread. Failures become toasts.
 * Pulling is enabled after the first load ends, whatever its outcome. Tapping a notification that
 * carries a news ID opens promo detail in MainActivity_.
 */
package com.obsavel.smilescard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.obsavel.smilescard.adapters.items.NotificationItem;
import com.obsavel.smilescard.helpers.NotificationHelper;
import com.obsavel.smilescard.models.Notification;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import greendroid.widget.ItemAdapter;

import java.util.ArrayList;

@EActivity(R.layout.sc_activity_notification)
public class NotificationActivity extends SCBaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{
	@ViewById(R.id.sc_activity_notification_listView)
	PullToRefreshListView listView;
	@ViewById(R.id.sc_activity_notification_progressBar)
	ProgressBar progressBar;
	@ViewById(R.id.sc_activity_notification_txtDescription)
	TextView txtDescription;
	
	private ItemAdapter adapter;
	private NotificationHelper ntfHelper;
	
	@AfterViews
	void afterViews(){
		// The helper is built with the application context, so it does not hold a reference to
		// this activity.
		ntfHelper = new NotificationHelper(this.getApplicationContext());
		
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(NotificationActivity.this);
		//populate adapter to listView
		adapter = new ItemAdapter(this.getApplicationContext());
		listView.setAdapter(adapter);
		
		//connect webService to show data
		this.disnablePullToRefresh();
		this.showLoading();
		loadDataProcess();
	}
	@Override
	protected void onButtonLeftBClicked() {
		// A reload from the left button shows the progress bar first, unlike a pull, which relies
		// on the list's own indicator.
		this.showLoading();
		loadDataProcess();
	}
	@UiThread
	void disnablePullToRefresh(){
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@UiThread
	void enablePullToRefresh(){
		// Only a DISABLED list is switched; any other mode is left alone.
		if(listView.getMode() == PullToRefreshBase.Mode.DISABLED){
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	@Background
	void loadDataProcess(){
		
		//call webservice
		WebServiceInvoker.SoapResult result = ntfHelper.getNotifications();
		// Message values are compared by identity.
		if(result.getMessage() == SoapMessage.SUCCESSFULL){
			// get data from webService
			ArrayList<Notification> newNtfs = result.toSCParser().toList(Notification.class);
			//refactoring data (delete deplicate)
			ntfHelper.markNewNotifications(newNtfs, this.getCountNotification());
			//update to screen
			this.displayOnViews(newNtfs);
			
		} else if(result.getMessage() == SoapMessage.CONNECT_FAILED){
			this.showToast(R.string.tqs_global_networkConnectionFailed);
		}else if(result.getMessage() == SoapMessage.RESULT_PARSE_ERROR){
			this.showToast(R.string.tqs_global_parseWsResultFailed);
		}else {
			this.showToast(R.string.tqs_global_parameterWsInvalid);
		}
		// Reached after both success and failure, so the first load always unlocks
		// pull-to-refresh.
		this.enablePullToRefresh();
	}
	
	@UiThread
	void showToast(int messId){
		// Hides the loading state and ends any running pull before the toast shows.
		this.hidenLoading();
		Toast.makeText(this.getApplicationContext(), messId, Toast.LENGTH_LONG).show();	
	}
	
	void hidenLoading(){
		if(progressBar.getVisibility() != View.GONE){
			progressBar.setVisibility(View.GONE);
		}
		if(txtDescription.getVisibility() != View.GONE){
			txtDescription.setVisibility(View.GONE);
		}
		// finish loading
		listView.onRefreshComplete();
	}
	
	@UiThread
	void showLoading(){
		if(progressBar.getVisibility() != View.VISIBLE){
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	@UiThread
	void displayOnViews(ArrayList<Notification> ntfs){
		//NO LOAD WHEN DATACHANGE
		adapter.setNotifyOnChange(false);
		//CLEAR TO REDISTRIBUTION DATA
		adapter.clear();
		// A null or empty result becomes a single DescriptionItem row, which onItemClick ignores.
		if(ntfs != null && ntfs.size() > 0){
			for(Notification ntfItem : ntfs){
				NotificationItem item = new NotificationItem(ntfItem);
				adapter.add(item);
			}
		} else{
			adapter.add(new DescriptionItem(getString(R.string.sc_activity_notification_listEmpty)));
		}
		this.hidenLoading();
		// REMOVE ACTION BAR NOTIFICATION
		this.setNotificationCount(0);
		// LOAD DATA TO VIEWS
		adapter.notifyDataSetChanged();
	}
		
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts another load while the list shows its own refresh indicator; hidenLoading later
		// ends it.
		loadDataProcess();
	}
	@Override
	public void onItemClick(AdapterView<?> adpterView, View view, int position, long id) {
		// position - 1 skips the header row that the pull-to-refresh list puts at position 0. The
		// empty-list row opens nothing.
		if (!(adapter.getItem(position -1) instanceof NotificationItem))
			return;
		// The earlier instanceof check makes this cast match.
		NotificationItem item = (NotificationItem)adapter.getItem(position -1);
		Notification notification = item.getItemModel();
		// The news ID must not be empty or "0"; for example, "0" does nothing and "15" opens promo
		// detail for news 15.
		if(!notification.getNewsId().equals("") && !notification.getNewsId().equals("0") && !notification.getNewsId().equals(null) && !notification.getNewsId().equals(0)){
			Intent intent = new Intent(NotificationActivity.this, MainActivity_.class);
			intent.putExtra("newsID", notification.getNewsId());
			intent.putExtra("GoTo", "PromoDetail");
			// CLEAR_TOP finishes the activities above an existing MainActivity_ in the task, so
			// the promo opens there and not in a new copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			NotificationActivity.this.startActivity(intent);
		}
	}
}
