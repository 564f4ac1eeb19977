package com.ibm.tscc.rtss.productinfo;

/**
 * Holds the id and name of the running product.
 */
public class ProductInfo {

	/** Product id */
	private static String _productId = null;

	/** Product name */
	private static String _productName = null;

	/**
	 * @param productId the id of the running product
	 */
	public static void setProductId(String productId) {
		_productId = productId;
	}

	/**
	 * @param productName the name of the running product
	 */
	public static void setProductName(String productName) {
		_productName = productName;
	}

	/**
	 * @return the name of the running product
	 */
	public static String getProductName() {
		return _productName;
	}
}
