/*
 * Keeps a custom data payload both as a Jackson tree and as its JSON text, and each setter brings
 * the other form into step. setDataJson derives the text from the tree, and setJson parses the
 * text into a tree.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class CustomData extends BaseTimestampEntity {
    private static final long serialVersionUID = 1L;

    private Long customDataId;
    private CustomDataType customDataType;
    private JsonNode dataJson;
    private String json;

    public Long getCustomDataId() {
        return customDataId;
    }

    public CustomDataType getCustomDataType() {
        return customDataType;
    }

    public JsonNode getDataJson() {
        return dataJson;
    }

    public String getJson() {
        return json;
    }

    public void setCustomDataId(final Long customDataId) {
        this.customDataId = customDataId;
    }

    public void setCustomDataType(final CustomDataType customDataType) {
        this.customDataType = customDataType;
    }

    public void setDataJson(final JsonNode dataJson) {
        this.dataJson = dataJson;
        // JsonNode.toString gives the node's JSON text, so both fields describe the same data; a
        // null tree sets the text to null as well.
        this.json = dataJson == null ? null : dataJson.toString();
    }

    /**
     * If parsing fails, the exception is printed and dataJson is set to null. json then holds the
     * new text while dataJson holds no tree.
     */
    public void setJson(final String json) {
        this.json = json;
        // A new ObjectMapper is built on every call to setJson.
        final ObjectMapper mapper = new ObjectMapper();
        try {
            this.dataJson = mapper.readTree(json);
        }
        catch (final Exception e) {
            this.dataJson = null;
            e.printStackTrace();
        }
    }
}
