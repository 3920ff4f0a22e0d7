/*
 * Hibernate entity for a chart theme, mapped to table t_chart_themes and held in the read-write
 * second-level cache region "POJO". The mapping annotations sit on the getters, so Hibernate reads
 * and writes each column through the getter and setter pairs. The named query finds a theme by its
 * exact name. The same fields also travel to and from Redis as a JSON string, using every field
 * marked with JSONSerializeField, while @JSONFields lists six of them.
 */
package quararix.chart.repository;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import quararix.net.sf.json.JSONObject;
import quararix.redis.JSONSerializeField;
import quararix.redis.JSONSerializeObject;
import quararix.redis.JSONSerializeUtil;
import quararix.redis.RedisSerializable;
import quararix.repository.IEditableResource;
import quararix.repository.IObjectPoolNotifier;
import quararix.util.JSONFields;

@Entity
@Table(name="t_chart_themes")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE, region="POJO")
@NamedQueries(value={
        @NamedQuery(name="ChartThemes.getByName",query="from ChartThemes ct where ct.name=?")
    })
@JSONFields(fields = { "id", "name", "alias", "desc", 
        "content", "previewImgName" })
@JSONSerializeObject
public class ChartThemes implements IEditableResource, IObjectPoolNotifier, RedisSerializable{
    private @JSONSerializeField String id;
    private @JSONSerializeField String name;
    private @JSONSerializeField String alias;
    private @JSONSerializeField String desc;
    private @JSONSerializeField String content;
    private @JSONSerializeField String previewImg;
    private @JSONSerializeField String previewImgName;
    private @JSONSerializeField String background;
    public ChartThemes() {
    }
    // Placing @Id on a getter makes Hibernate use property access for the entire entity, so any
    // logic in a getter also shapes what is written to the database.
    @Id
    @Column(name = "c_id")
    public String getId() {
        return this.id;
    }
    @Override
    public void setId(String id) {
        this.id = id;
    }
    @Column(name = "c_name", nullable = false)
    public String getName() {
        return this.name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }
    @Column(name="c_alias")
    public String getAlias() {
        // A null alias falls back to the name, so alias null and name "dark" returns "dark".
        // Because the mapping reads through this getter, a null alias is stored as the name when
        // the row is written.
        if (this.alias==null){
            return this.getName();
        }else{
            return this.alias;
        }
    }
    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }
    @Column(name = "c_desc")
    public String getDesc() {
        return this.desc;
    }
    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }
    // The content column uses the custom Hibernate type named here instead of a plain string
    // mapping.
    @Type(type = "quararix.repository.StringClobType")
    @Column(name = "c_content")
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    @Column(name = "c_previewimg")
    @Type(type = "quararix.repository.StringClobType")
    public String getPreviewImg() {
        return previewImg;
    }
    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }
    @Column(name = "c_previewimg_name")
    public String getPreviewImgName() {
        return previewImgName;
    }
    public void setPreviewImgName(String previewImgName) {
        this.previewImgName = previewImgName;
    }
    
    @Column(name = "c_background")
    public String getBackGround() {
        return background;
    }
    public void setBackGround(String background) {
        this.background = background;
    }
    // Builds a JSONObject from the annotated fields of this instance and returns its text form.
    @Override
    public String toRedisString() {
        JSONObject obj = JSONSerializeUtil.toJSONObject(this);
        return obj.toString();
    }
    @Override
    public void fromRedisString(String value) {
        JSONObject obj = JSONObject.fromString(value);
        JSONSerializeUtil.fromJSONObject(obj, this,this.getClass());
    }
}
