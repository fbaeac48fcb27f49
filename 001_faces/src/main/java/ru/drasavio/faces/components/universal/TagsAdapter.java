package ru.drasavio.faces.components.universal;

import java.util.HashMap;
import java.util.Map;

import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;

/**
 * Class provides facilities for interacting with facelets tags.
 */

public class TagsAdapter {

	/**
	 * Keyed by qualified attribute name.
	 */
	private final Map<String, TagAttribute> attrs;

	/**
	 * The map is kept as passed, so later changes to it are seen here.
	 */
	public TagsAdapter(final Map<String, TagAttribute> attrs) {
		this.attrs = attrs;
	}

	public TagsAdapter(TagAttribute... attrs) {
		this.attrs = new HashMap<>();
		// Null attributes are skipped, so absent optional attributes can be passed straight in. If
		// a name repeats, the last one wins.
		for(TagAttribute tagAttribute : attrs) {
			if(tagAttribute != null)
				this.attrs.put(tagAttribute.getQName(), tagAttribute);
		}
	}

	/**
	 * @return Value for tag, or null if tag not exists in file
	 */
	public Object getTagValue(final String tagName, final FaceletContext context) {
		// Returns null both for an absent attribute and for one that evaluates to null.
		if(attrs.containsKey(tagName)) {
			return attrs.get(tagName).getValue(context);
		}
		else
			return null;
	}

}
