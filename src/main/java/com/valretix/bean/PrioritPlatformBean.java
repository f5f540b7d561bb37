package com.valretix.bean;

import com.valretix.adutil.parser.ThirdPartyBlockInfo;

import java.util.List;

/**
 * The priority configs of one of our blocks whose platforms are not ready yet.
 */
public class PrioritPlatformBean {
    private String ourBlockId;
    /**
     * Set apart from ourBlockId, so either may still be null when the bean is read.
     */
    private List<ThirdPartyBlockInfo.PrioritBlockConfig> list;

    public String getOurBlockId() {
        return ourBlockId;
    }

    public void setOurBlockId(String ourBlockId) {
        this.ourBlockId = ourBlockId;
    }

    public List<ThirdPartyBlockInfo.PrioritBlockConfig> getList() {
        return list;
    }

    public void setList(List<ThirdPartyBlockInfo.PrioritBlockConfig> list) {
        this.list = list;
    }
}
