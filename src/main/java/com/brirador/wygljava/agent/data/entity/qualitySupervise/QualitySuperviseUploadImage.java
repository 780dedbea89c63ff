/*
 * Carries only the ID of one uploaded image.
 */
package com.brirador.wygljava.agent.data.entity.qualitySupervise;

/**
 * 上传的一张品质督导图片.
 */
public class QualitySuperviseUploadImage {
    public long ID;
}
