package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/** Part of the Umeng share stand-in: one share service per descriptor. */
public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		if (!services.containsKey(descriptor)) {
			services.put(descriptor, new UMSocialService());
		}
		return services.get(descriptor);
	}
}
