// Stand-in for the IronSource ad SDK: plain, no ad service behind it; only what the adapters call.
package com.ironsource.mediationsdk.model;

public class Placement {
}
