package com.welmeto.apps1.fragment;

/**
 * Section screen of its drawer position: the same playlist grid as FirstFragment.
 */
public class FirstFragment106 extends FirstFragment {
}
