/*
 * Loads merchant categories as a GenericListLoader. loadInBackground calls MerchantHelper and
 * parses a successful SoapResult into MerchantCategory objects. Otherwise it shows a toast chosen
 * by the failure kind and returns null. Toasts are posted through a Handler made when the loader
 * is built, so they run on that thread and not on the background one.
 */
package com.obsavel.smilescard.loaders;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.helpers.MerchantHelper;
import com.obsavel.smilescard.models.MerchantCategory;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;

import java.util.List;

public class MerchantCategoriesLoader extends GenericListLoader<MerchantCategory>{
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the loader, so the
	 * loader must be built on a thread with a Looper.
	 */
	private Handler _handler = new Handler();
	
	public MerchantCategoriesLoader(Context context) {
		super(context);
	}

	@Override
	public List<MerchantCategory> loadInBackground() {
		MerchantHelper merchantHelper = new MerchantHelper(this.getContext());
		// This stays null unless the call succeeds and parses, so callers get null on every
		// failure, not an empty list.
		List<MerchantCategory> items = null;
        try { 
            // Invoke the service
        	SoapResult sr = merchantHelper.getMerchantCategories();
            // Only SUCCESSFULL produces data; each other known message maps to its own string, and
            // any unlisted message falls through to the generic error.
            if(sr.getMessage() == SoapMessage.SUCCESSFULL) {
            	items = sr.toSCParser().toList(MerchantCategory.class);
            } else if (sr.getMessage() == SoapMessage.CONNECT_FAILED){
            	ShowMessage(R.string.tqs_global_networkConnectionFailed);
            }else if(sr.getMessage() == SoapMessage.PARAMETER_INVALID){
            	ShowMessage(R.string.tqs_global_parameterWsInvalid);
            }else if(sr.getMessage() == SoapMessage.RESULT_PARSE_ERROR){
            	ShowMessage(R.string.tqs_global_parseWsResultFailed);
            }else{
            	ShowMessage(R.string.tqs_global_error);
            } 
          
        } catch (Exception e) { 
        	// Any exception, including a null result or a failure inside toList, ends in the
        	// generic error toast and a null return.
        	ShowMessage(R.string.tqs_global_error);
        } 
		return items;
	}
	/**
	 * This can be called from any thread, because the toast is built and shown inside the posted
	 * Runnable; res is final so the Runnable can capture it.
	 */
	public void ShowMessage(final int res) {
    	_handler.post(new Runnable() {
            public void run() {
           	 Resources resources=getContext().getResources();
                 Toast.makeText(getContext(),resources.getString(res), Toast.LENGTH_LONG).show();  
            }  
       });
    }
	
}
