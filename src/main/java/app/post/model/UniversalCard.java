/*
 * Card data for a link preview: id, type, image url, texts, link and topic preview info, with
 * everything but id and type filled through public fields.
 */
package app.post.model;

import com.melvodex.postlib.model.TopicPreviewInfoBean;

public class UniversalCard {
    public String cardId;
    public String imageUrl;
    public String title;
    public String subtitle;
    public String summary;
    public String link;
    public TopicPreviewInfoBean previewInfo;
    public String cardType;

    public UniversalCard(String id, String type) {
        this.cardId = id;
        this.cardType = type;
    }

    // 如果未设置，默认为分析卡片
    public String getCardType() {
        // The default is written back into the field, so later reads return it without taking this
        // branch.
        if (cardType == null) {
            cardType = "tk-self-analyse";
        }

        return cardType;
    }
}
