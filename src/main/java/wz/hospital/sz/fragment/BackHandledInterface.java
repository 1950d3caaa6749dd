/*
 * Declares one callback that receives an IBaseFragment to record as selected.
 */
package wz.hospital.sz.fragment;

public interface BackHandledInterface {
	public abstract void setSelectedFragment(IBaseFragment selectedFragment);
}
