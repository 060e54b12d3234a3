package com.dorrivo.model.vast;

import unnamed.VastModel;

/**
 * The VAST model loaded for one roll ad.
 */
public class VastResult {
    public VastModel vastModel;
}
