package edu.iu.uis.sit.util.data;

/**
 * A persistent test class, mapped to table BOOK in repository.xml.
 */
public class Book {

  private Integer id;
  private String title;

  public Book() {
  }

  public Book(Integer id, String title) {
    this.id = id;
    this.title = title;
  }

  public Integer getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }
}
