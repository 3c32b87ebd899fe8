/*
 * Plain holder for one posted message: its text, id, raw date string and author details. It also
 * holds single Hashtag, UserMention and UrlInTweet objects. The three constructors each fill a
 * different subset of fields, and any field a constructor skips stays null until its setter is
 * called.
 */
package es.quavoria.data.model;

public class Article {

  private String fromUser;

    private String articleId;

    private String content;

    private String dateString;

    private String userImage;

    private String userName;

    private String userScreenName;

    /**
     * Each of hashtags, userMentions and urlsInTweet holds one object reference, not a collection,
     * so a setter replaces the previous value outright.
     */
    private Hashtag hashtags;

    public UserMention getUserMentions() {
        return userMentions;
    }

    public void setUserMentions(UserMention userMentions) {
        this.userMentions = userMentions;
    }

    public Hashtag getHashtags() {
        return hashtags;
    }

    public void setHashtags(Hashtag hashtags) {
        this.hashtags = hashtags;
    }

    public UrlInTweet getUrlsInTweet() {
        return urlsInTweet;
    }

    public void setUrlsInTweet(UrlInTweet urlsInTweet) {
        this.urlsInTweet = urlsInTweet;
    }

    private UserMention userMentions;

    private UrlInTweet urlsInTweet;

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * Leaves every field null, so the caller must fill the object through the setters.
     */
    public Article() {
    }

    /**
     * Arguments arrive as text, id, date and go to content, articleId and dateString. fromUser,
     * userImage, userName and userScreenName stay null.
     */
    public Article(String text, String id, String date) {
        this.articleId = id;
        this.content = text;
        this.dateString = date;
    }

    /**
     * The fifth argument, screen, lands in userName and the sixth, profileBack, in userScreenName.
     * fromUser is not set here.
     */
    public Article(String text, String id, String date, String image, String screen, String profileBack) {
        this.articleId = id;
        this.content = text;
        this.dateString = date;
        this.userImage = image;
        this.userName = screen;
        this.userScreenName = profileBack;
    }

    /**
     * url is stored as userImage.
     */
    public Article(String fromUser, String message, String url, String id, String date, String screenName, String profile) {
        // Only this constructor sets fromUser. screenName goes to userName and profile to
        // userScreenName, and the id and date arguments come after the message and url rather than
        // first.
        this.fromUser = fromUser;
        this.content = message;
        this.userImage = url;
        this.articleId = id;
        this.dateString = date;
        this.userName = screenName;
        this.userScreenName = profile;

    }

    /**
     * @return The id
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * @param id The id
     */
    public void setArticleId(final String id) {
        this.articleId = id;
    }

    /**
     * @return The message
     */
    public String getContent() {
        return content;
    }

    /**
     * @param message The message
     */
    public void setContent(final String message) {
        this.content = message;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getUserScreenName() {
        return userScreenName;
    }

    public void setUserScreenName(final String userScreenName) {
        this.userScreenName = userScreenName;
    }

    /**
     * @return The userImage
     */
    public String getUserImage() {
        return userImage;
    }

    /**
     * @param userImage The userImage
     */
    public void setUserImage(final String userImage) {
        this.userImage = userImage;
    }

    /**
     * The date is kept exactly as given, with no parsing or format check, so ordering by date
     * needs the caller's own conversion.
     */
    public String getDateString() {
        return dateString;
    }

    public void setDateString(final String dateString) {
        this.dateString = dateString;
    }




}
