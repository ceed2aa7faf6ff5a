package com.norrivia.live.entity;

import java.util.List;

/**
 * Body of the savemessage request: the live (or video) the question is asked on, its text and the
 * names of the uploaded pictures (null sends none).
 */
public class CreateFaq {
    private String srcid;
    private String content;
    private List<String> pnames;

    public CreateFaq(String liveid, String content, List<String> pnames) {
        this.srcid = liveid;
        this.content = content;
        this.pnames = pnames;
    }
}
