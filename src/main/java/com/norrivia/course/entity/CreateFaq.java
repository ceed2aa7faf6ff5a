package com.norrivia.course.entity;

import java.util.List;

/**
 * Body of the savemessage request: the video the message is left on, its text and the names of
 * uploaded pictures (null sends none).
 */
public class CreateFaq {
    private String srcid;
    private String content;
    private List<String> pnames;

    public CreateFaq(String videoid, String content, List<String> pnames) {
        this.srcid = videoid;
        this.content = content;
        this.pnames = pnames;
    }
}
