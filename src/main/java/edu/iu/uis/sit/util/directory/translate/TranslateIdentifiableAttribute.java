package edu.iu.uis.sit.util.directory.translate;

/**
 * An attribute that identifies one person in the people directory: TranslatePersonHelper
 * searches for getNamingObject()=getNamingValue().
 */
public interface TranslateIdentifiableAttribute {

    public String getNamingObject();

    public String getNamingValue();
}
