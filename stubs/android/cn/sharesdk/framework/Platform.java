// Stand-in for MobSDK ShareSDK's cn.sharesdk.framework.Platform (not served by any public
// registry): a share target named by getName(), with the ShareParams the app customizes.
package cn.sharesdk.framework;

public abstract class Platform {

    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * ShareParams here keeps only these six fields; the library's ShareParams carries more, such
     * as an image URL and a share type.
     */
    public static class ShareParams {
        private String text;
        private String title;
        private String titleUrl;
        private String site;
        private String siteUrl;
        private String imagePath;

        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getTitleUrl() { return titleUrl; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public String getSite() { return site; }
        public void setSite(String site) { this.site = site; }
        public String getSiteUrl() { return siteUrl; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    }
}
