/*
 * Integer ids for bindable variable names, each a distinct number counting up from 1.
 */
package com.fenvolin.bustrip;

public class BR {
  public static final int distance = 1;
  public static final int isHistory = 2;
  public static final int item = 3;
  public static final int searchViewModel = 4;
  public static final int viewModel = 5;
}
