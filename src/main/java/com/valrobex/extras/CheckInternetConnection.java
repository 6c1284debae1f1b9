package com.valrobex.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wraps the ConnectivityManager check for whether any active network is usable.
 */
public class CheckInternetConnection {
	private Context mContext;

	public CheckInternetConnection(Context context) {
		this.mContext = context;
	}
	/**
	 * Recibe el estado de la conexion a Internet
	 * 
	 * @return True si hay una red activa conectada o conectandose, False de la
	 *         forma contraria
	 * */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both count as offline. A network still connecting
		// counts as online.
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}
}
