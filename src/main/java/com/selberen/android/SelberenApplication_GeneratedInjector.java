/*
 * Declares the single method through which SingletonC injects dependencies into
 * SelberenApplication.
 */
package com.selberen.android;

public interface SelberenApplication_GeneratedInjector {
  void injectSelberenApplication(SelberenApplication application);
}
