// Stand-in for the Lotuseed analytics SDK's account type.
package com.lotuseed.android;

public enum AccountType {
	ANONYMOUS
}
