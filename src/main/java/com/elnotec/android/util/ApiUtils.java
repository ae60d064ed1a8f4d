/*
 * Builds a Deal object from one JSON deal record.
 */
package com.elnotec.android.util;

import android.content.Context;

import com.elnotec.android.factory.CategoryFactory;
import com.elnotec.android.sdk.ApiHelper;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.sdk.util.JSONUtils;

import org.json.JSONObject;

public class ApiUtils {
	
	/**
	 * The category id read from the JSON goes straight to CategoryFactory.getCategory, and the
	 * Deal receives that category along with the context and the raw JSON.
	 */
	public static Deal jsonObjectToDeal(Context context, JSONObject jsonDeal) {
		String categoryId = JSONUtils.getStringOrNull(jsonDeal, ApiHelper.API_PARAMETER_DEAL_CATEGORY_ID);
		return new Deal(context, jsonDeal, CategoryFactory.getCategory(context, categoryId));
	}
}
