/*
 * An empty final class with no members, state or behavior.
 */
package com.selberen.android;

public final class SelberenApplication_ComponentTreeDeps {
}
