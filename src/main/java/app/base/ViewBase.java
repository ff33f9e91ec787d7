/*
 * Empty subclass of BaseFragment2 that declares no members of its own.
 */
package app.base;

import app.base.BaseFragment2;

public class ViewBase extends BaseFragment2 {

}
