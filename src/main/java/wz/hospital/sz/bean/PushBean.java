/*
 * Push message persisted as a row of the push table through LiteOrm annotations. Title, url and
 * content are stored and set through the setters, while the ORM skips slideView.
 */
package wz.hospital.sz.bean;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import wz.hospital.sz.view.SlideView;

/**
 * Description : 推送消息，存在 LiteOrm 的 "push" 库里
 */
@Table("push")
public class PushBean {
    /**
     * AUTO_INCREMENT lets LiteOrm assign the key on insert; the class has no getter or setter for
     * it.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private long id;
    private String title;
    private String url;
    private String content;
    /**
     * The row view showing this message in MyXiaoxi; not stored.
     */
    @Ignore
    public SlideView slideView;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
