package com.telrelix.huiworker.model;

/**
 * A home grid item; the home screen's grids hold these.
 */
public class HomeModel {
}
