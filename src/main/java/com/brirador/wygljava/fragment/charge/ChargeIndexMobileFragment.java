package com.brirador.wygljava.fragment.charge;

/**
 * The charge home page of the phone layout. ChargeMainActivity keeps a field for it and the charge
 * drawer refreshes its photo and user name when it is there; the activity adds the other index
 * pages, so this one shows the same page as ChargeIndexFragment.
 */
public class ChargeIndexMobileFragment extends ChargeIndexFragment {
}
