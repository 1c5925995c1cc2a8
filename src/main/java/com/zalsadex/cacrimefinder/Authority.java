/*
 * Plain data holder for one authority record, with an integer Id, a collateral name and value, the
 * authority text and an end date kept as a String; every field except Id has a getter and setter.
 */
package com.zalsadex.cacrimefinder;

public class Authority {
		private int Id;
		private String CollateralName;
		private String CollateralValue;
		private String AuthorityText;
		private String EndDate;
		

		public String getCollateralName() {
			return CollateralName;
		}

		public void setCollateralName(String collateralName) {
			CollateralName = collateralName;
		}

		public String getCollateralValue() {
			return CollateralValue;
		}

		public void setCollateralValue(String collateralValue) {
			CollateralValue = collateralValue;
		}

		public String getAuthorityText() {
			return AuthorityText;
		}

		public void setAuthorityText(String authorityText) {
			AuthorityText = authorityText;
		}

		public String getEndDate() {
			return EndDate;
		}

		public void setEndDate(String endDate) {
			EndDate = endDate;
		}


}
