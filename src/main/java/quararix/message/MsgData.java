/*
 * Maps one row of t_message through Hibernate property access; callers fill title, content, url,
 * category and extended, and MessageModule fills id, sender, receiver and time when it saves the
 * message.
 */
package quararix.message;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * A message to a user in t_message: its title, text, the link it opens, its category and extended
 * data (JSON text), with the sender, the receiver and the time, which MessageModule sets on sending.
 */
@Entity
@Table(name = "t_message")
public class MsgData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String senderId;
	private String receiverId;
	private Date time;
	private String title;
	private String content;
	private String url;
	private String category;
	private String extended;

	/**
	 * Hibernate instantiates the entity through this no-argument constructor when loading rows.
	 */
	public MsgData() {
	}

	/**
	 * Leaves id, sender, receiver and time null; saving without them breaks the not-null columns
	 * c_id, c_receiver and c_time.
	 */
	public MsgData(String title, String content, String url, String category, String extended) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.category = category;
		this.extended = extended;
	}

	@Id
	@Column(name = "c_id", nullable = false)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Nullable: a message sent with no current user keeps no sender.
	 */
	@Column(name = "c_sender")
	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	@Column(name = "c_receiver", nullable = false)
	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	@Column(name = "c_time", nullable = false)
	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	@Column(name = "c_title")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Content and extended text go through a custom Hibernate type rather than the default string
	 * mapping.
	 */
	@Type(type = "quararix.repository.StringClobType")
	@Column(name = "c_content")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "c_url")
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Column(name = "c_category")
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Type(type = "quararix.repository.StringClobType")
	@Column(name = "c_extended")
	public String getExtended() {
		return extended;
	}

	public void setExtended(String extended) {
		this.extended = extended;
	}
}
