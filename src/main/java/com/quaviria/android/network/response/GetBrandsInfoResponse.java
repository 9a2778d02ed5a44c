package com.quaviria.android.network.response;

import java.util.List;

/**
 * Gson model of the brand lookup by postal code (GET brand/?postalcode=Z). isBranded is the
 * string "true" when the postal code belongs to a brand.
 */
public class GetBrandsInfoResponse {

	private String isBranded;
	private String postalCode;
	private Brand brand;

	public String getIsBranded() {
		return isBranded;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public Brand getBrand() {
		return brand;
	}

	public static class Brand {
		private int id;
		private String name;
		private List<BrandImage> images;
		private String expertFaqDisclaimer;
		private String clinicalEmail;
		private String emergencyPhone;
		private boolean inAppClasses;
		private String facebook_url;
		private String videoTitle;
		private String supportedWeeks;
		private List<Tool> toolArrayString;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<BrandImage> getImages() {
			return images;
		}

		public String getExpertFaqDisclaimer() {
			return expertFaqDisclaimer;
		}

		public String getClinicalEmail() {
			return clinicalEmail;
		}

		public String getEmergencyPhone() {
			return emergencyPhone;
		}

		public boolean getInAppClasses() {
			return inAppClasses;
		}

		public String getFacebook_url() {
			return facebook_url;
		}

		public String getVideoTitle() {
			return videoTitle;
		}

		public String getSupportedWeeks() {
			return supportedWeeks;
		}

		public List<Tool> getToolArrayString() {
			return toolArrayString;
		}
	}
}
