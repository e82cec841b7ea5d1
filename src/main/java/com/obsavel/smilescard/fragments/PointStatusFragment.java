/*
 * Shows a member's point balance and related totals on a pull-to-refresh screen, and opens the
 * detail, report and transaction screens from its buttons and rows. Once the views are bound,
 * afterViews turns pulling off and starts loadDataProcess. That method fetches the status through
 * PointHelper off the UI thread. It then either hands the parsed PointStatus to displayOnViews or
 * picks an error toast, and in both cases turns pulling back on. A later pull calls onRefresh,
 * which repeats the same load, and three title rows collapse or expand their panels through
 * onLayoutTitleClicked.
 */
package com.obsavel.smilescard.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obsavel.smilescard.PromotionPointDetailActivity_;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.ReportAvtivity_;
import com.obsavel.smilescard.TransactionsLogsActivity_;
import com.obsavel.smilescard.helpers.PointHelper;
import com.obsavel.smilescard.models.PointStatus;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

@EFragment(R.layout.sc_fragment_poin_status)
public class PointStatusFragment extends Fragment implements OnBackPressedListener,  com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ScrollView>{
	/**
	 * Pull-to-refresh container. Its mode starts DISABLED and becomes PULL_FROM_START only after
	 * the first load ends, so a pull cannot start a second load while the first is still running.
	 */
	@ViewById(R.id.sc_fragment_pointStatus_scrollMain)PullToRefreshScrollView scrollMain;
	/**
	 * Made visible only by displayOnViews after a successful load. After a failure it keeps
	 * whatever visibility the layout gives it.
	 */
	@ViewById(R.id.sc_fragment_pointStatus_layoutContent)View layoutContent;
    //Point Title  
    @ViewById(R.id.sc_fragment_pointStatus_txtPointBalance)TextView txtPointBalance; 
    @ViewById(R.id.sc_fragment_pointStatus_txtPromotionPoint)TextView txtPromotionPoint; 
    @ViewById(R.id.sc_fragment_pointStatus_txtVoucherPoint)TextView txtVoucherPoint; 
    @ViewById(R.id.sc_fragment_pointStatus_txtRedeemPoint)TextView txtRedeemPoint; 
    @ViewById(R.id.sc_fragment_pointStatus_txtDiscountPoint)TextView txtDiscountPoint; 
    @ViewById(R.id.sc_fragment_pointStatus_txtCharityPoint)TextView txtCharityPoint; 
    @ViewById(R.id.sc_fragment_pointStatus_txtSuspendPoint)TextView txtSuspendPoint; 
    
    //Other Point
    @ViewById(R.id.sc_fragment_pointStatus_tvCharityPercent)TextView tvCharityPercent; 
    @ViewById(R.id.sc_fragment_pointStatus_TitleOtherPointLayout)LinearLayout layoutTitleOtherPoint;
    @ViewById(R.id.sc_fragment_pointStatus_PanelOtherPointLayout)LinearLayout layoutPanelOtherPoint;
    
  //Card Level
    @ViewById(R.id.sc_fragment_pointStatus_TitleCardLevelLayout)LinearLayout layoutTitleCardLevel;
    @ViewById(R.id.sc_fragment_pointStatus_PanelCardLevelLayout)LinearLayout layoutPanelCardLevel;
    @ViewById(R.id.sc_fragment_pointStatus_txtCardLevel)TextView txtCardLevelCurrent; 
   
    
  //Expire Point
  @ViewById(R.id.sc_fragment_pointStatus_TitleExpirePointLayout)LinearLayout layoutTitleExpirePoint;
  @ViewById(R.id.sc_fragment_pointStatus_PanelExpirePointLayout)LinearLayout layoutPanelExpirePoint;
  @ViewById(R.id.sc_fragment_pointStatus_txtPointOutOfMonth)TextView txtPointOutOfMonth;
  @ViewById(R.id.sc_fragment_pointStatus_txtPointOutOfQuarter)TextView txtPointOutOfQuarter;
  @ViewById(R.id.sc_fragment_pointStatus_txtPointOutOfYear)TextView txtPointOutOfYear;
  
  //Saving Point In Year
  @ViewById(R.id.sc_fragment_pointStatus_txtSavingPointInYearLabel)TextView txtSavingPointInYearLabel;
  @ViewById(R.id.sc_fragment_pointStatus_txtSavingPointInYearValue)TextView txtSavingPointInYearValue;
  
  //Total Transaction
  @ViewById(R.id.sc_fragment_pointStatus_txtTotalTransactionLabel) TextView txtTotalTransactionLabel;
  @ViewById(R.id.sc_fragment_pointStatus_txtTotalTransactionValue) TextView txtTotalTransactionValue;
 
  /**
   * Hidden by both displayOnViews and showToast, so it disappears once any load ends, whether it
   * succeeded or failed.
   */
  @ViewById(R.id.sc_fragment_pointStatus_progressBar)View progressBar;
  /////////////////////////////////////////////////////////////
 
  //Toolbar 
  @ViewById(R.id.sc_fragment_pointStatus_btnReport)ImageButton btnReport;
  @ViewById(R.id.sc_fragment_pointStatus_btnDaily)ImageButton btnDaily;
  
    @AfterViews
	 void afterViews() {
    	// The listener is registered before the mode is changed, so it is already in place when
    	// pulling is first allowed.
    	scrollMain.setOnRefreshListener(this);
    	disnablePullToRefresh();
		//Load data 
		loadDataProcess();
	}

    @UiThread
	void disnablePullToRefresh(){
    	scrollMain.setMode(PullToRefreshBase.Mode.DISABLED);
	}

    @UiThread
	void enablePullToRefresh(){
    	// Only a DISABLED mode is switched, which makes repeated calls harmless and leaves any
    	// other mode alone.
    	if(scrollMain.getMode()==PullToRefreshBase.Mode.DISABLED)
    		scrollMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
    
    @Background
    void loadDataProcess(){
    	// Uses the application context rather than the activity.
    	PointHelper pointHp = new PointHelper(getActivity().getApplicationContext());
		WebServiceInvoker.SoapResult result = pointHp.getPointStatus();
		// Only a SUCCESSFULL message leads to parsing. Any other outcome skips displayOnViews, so
		// the fields keep their previous text.
		if(result.getMessage()==SoapMessage.SUCCESSFULL){
			PointStatus point = result.toSCParser().parse(PointStatus.class);
			displayOnViews(point);
		}else{
			// CONNECT_FAILED maps to the network toast and RESULT_PARSE_ERROR maps to the parse
			// toast. Any other message falls through to the invalid-parameter toast.
			if(result.getMessage()==SoapMessage.CONNECT_FAILED)
				showToast(R.string.tqs_global_networkConnectionFailed);
			else if(result.getMessage()==SoapMessage.RESULT_PARSE_ERROR)
				showToast(R.string.tqs_global_parseWsResultFailed);
			else
			showToast(R.string.tqs_global_parameterWsInvalid);
		}
		// Reached on both the success and the failure path. After the first load, this call is
		// what makes pulling possible.
		enablePullToRefresh();
    }
    
    /**
     * Turns any value into text by string concatenation, so 1500 becomes "1500" and a null becomes
     * "null". Only txtPromotionPoint, matched by reference, gets an underline spanning the whole
     * text.
     */
    void setValuePoint(TextView txt,Object value){
    	String valueStr = ""+value;
    	SpannableString spanString = new SpannableString(valueStr);
    	if(txt==txtPromotionPoint){
    		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
    	}
    	txt.setText(spanString);
    } 
    
    @UiThread
    void displayOnViews(PointStatus point){
    	/** Point Status **/
    	scrollMain.onRefreshComplete();
    	setValuePoint(txtPointBalance, point.getBalance());
    	setValuePoint(txtPromotionPoint, point.getPromotionPoint());
    	setValuePoint(txtVoucherPoint, point.getVoucherPoint());
    	setValuePoint(txtRedeemPoint, point.getRedeemPoint());
    	setValuePoint(txtDiscountPoint, point.getDiscountPoint());
    	setValuePoint(txtCharityPoint, point.getCharityPoint());
    	// A null suspend point is replaced with "0", so it shows 0 instead of the text "null".
    	setValuePoint(txtSuspendPoint, (point.getSuspendPoint()==null?"0":point.getSuspendPoint()));
    	
    	String charityFormatStr = getString(R.string.sc_fragment_pointStatus_pointCharityPercent);
    	// The percent is inserted into a resource format string, so the format in the resource
    	// must accept the type returned by getCharityPercent.
    	tvCharityPercent.setText(String.format(charityFormatStr,point.getCharityPercent()));
    	
    	setValuePoint(txtPointOutOfMonth,point.getExpiredAtEndOfMonth());
    	setValuePoint(txtPointOutOfQuarter,point.getExpiredAtEndOfQuarte());
    	setValuePoint(txtPointOutOfYear,point.getExpiredAtEndOfYear());
    	
    	String svpiyFormatStr = getString(R.string.sc_fragment_pointStatus_savingPointInYear);
    	txtSavingPointInYearLabel.setText(String.format(svpiyFormatStr,point.getBeginSaving()));
    	setValuePoint(txtSavingPointInYearValue,point.getSavingPointInYear());
    	
    	setValuePoint(txtCardLevelCurrent,point.getCardLevel());
    	
    	
    	String ttranFormatStr = getString(R.string.sc_fragment_pointStatus_totalTransaction);
    	txtTotalTransactionLabel.setText(String.format(ttranFormatStr,point.getBeginSaving()));
    	// Passed straight to setText instead of through setValuePoint, so it skips the string
    	// conversion.
    	txtTotalTransactionValue.setText(point.getTotalTransaction());
    	
    	// The progress bar and the content are swapped only here, after every field has been
    	// filled.
    	progressBar.setVisibility(View.GONE);
    	layoutContent.setVisibility(View.VISIBLE);
    }
    
    @UiThread
    void showToast(int resId){
    	progressBar.setVisibility(View.GONE);
    	scrollMain.onRefreshComplete();
    	enablePullToRefresh();
    	Toast.makeText(getActivity().getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

	@Override
	public boolean onBackPressed() {
		// Returns false for every back press and does nothing else.
		return false;
	}
	

	
	@Click(R.id.sc_fragment_pointStatus_btnDaily)void onTransactionButtonClicked(){
		Intent intent = new Intent(getActivity(),TransactionsLogsActivity_.class);
		startActivity(intent);
	}
	
	@Click(R.id.sc_fragment_pointStatus_btnReport)void onReportButtonClicked(){
		Intent intent = new Intent(getActivity(),ReportAvtivity_.class);
		startActivity(intent);
	}
	
	/**
	 * This row and the second promotion row both open the same promotion detail screen.
	 */
	@Click(R.id.sc_fragment_promotionPoint_row)void onPropotionPointClicked(){
		Intent intent = new Intent(getActivity(),PromotionPointDetailActivity_.class);
		startActivity(intent);
	}
	
	@Click(R.id.sc_fragment_promotionPoint_row_second)void onPropotionPointSecondClicked(){
		Intent intent = new Intent(getActivity(),PromotionPointDetailActivity_.class);
		startActivity(intent);
	}
	
	@Click(R.id.sc_fragment_pointStatus_TitleOtherPointLayout)void onTitleOtherPointClicked(){
		onLayoutTitleClicked(layoutTitleOtherPoint,layoutPanelOtherPoint) ; 
	}
	
	@Click(R.id.sc_fragment_pointStatus_TitleExpirePointLayout)  void onTitleExpirePointClicked(){
		onLayoutTitleClicked(layoutTitleExpirePoint,layoutPanelExpirePoint) ; 
	}
	
	@Click(R.id.sc_fragment_pointStatus_TitleCardLevelLayout) void onTitleCardLevelClicked(){
		onLayoutTitleClicked(layoutTitleCardLevel,layoutPanelCardLevel) ; 
	}
	
	/**
	 * Toggles a section. When the panel is collapsed, the title's child 0 is shown; when it is
	 * expanded, child 1 is shown. The title layout must have at least two children.
	 */
	void onLayoutTitleClicked(LinearLayout titleLayout,LinearLayout panelLayout){
		if(panelLayout.getVisibility()==View.VISIBLE){
			panelLayout.setVisibility(View.GONE);
			titleLayout.getChildAt(0).setVisibility(View.VISIBLE);
			titleLayout.getChildAt(1).setVisibility(View.GONE);
		}else{
			panelLayout.setVisibility(View.VISIBLE);
			titleLayout.getChildAt(0).setVisibility(View.GONE);
			titleLayout.getChildAt(1).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		loadDataProcess();
	}
}
