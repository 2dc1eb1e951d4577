/*
 * Stand-in for the billing SDK's result listener (com.sc.c.CbackLis): status "0000" means paid.
 */
package com.sc.c;

public interface CbackLis {
	void getResult(String status, String message);
}
