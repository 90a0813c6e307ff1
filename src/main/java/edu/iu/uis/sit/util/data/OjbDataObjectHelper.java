/*
 * Runs OJB queries by example object, by class and criteria, or by identity, returning an
 * iterator, a collection or a single object. Each finder has two forms: one uses the caller's
 * PersistenceBroker and leaves it open, the other gets the default broker, itself or through the
 * criteria finders, and closes it in finally. Those borrowing iterator forms load a full
 * collection first, so their iterator outlives the broker. Null examples, classes, identities or
 * brokers raise IllegalArgumentException, a failed default-broker lookup inside a finder becomes
 * IllegalStateException, and PersistenceBrokerException is logged and rethrown.
 */
package edu.iu.uis.sit.util.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.ojb.broker.Identity;
import org.apache.ojb.broker.PBFactoryException;
import org.apache.ojb.broker.PersistenceBroker;
import org.apache.ojb.broker.PersistenceBrokerException;
import org.apache.ojb.broker.PersistenceBrokerFactory;
import org.apache.ojb.broker.query.Criteria;
import org.apache.ojb.broker.query.Query;
import org.apache.ojb.broker.query.QueryByCriteria;

public class OjbDataObjectHelper {

  /**
   * Debug entries record each call with its arguments, warn entries record rethrown broker errors,
   * and error or fatal entries record failed broker lookups.
   */
  private static final Logger LOG =
          Logger.getLogger(OjbDataObjectHelper.class);
  
  /**
   * Starting value for results in the broker-borrowing forms; the try block replaces it once the
   * query completes.
   */
  private static final Collection EMPTY_COLLECTION =
          new ArrayList( 0);

  /**
   * The caller owns the broker: it is neither opened nor closed here, and the iterator comes
   * straight from getIteratorByQuery, so the broker should stay open while the iterator is walked.
   */
  public static Iterator findIteratorByExample(Object example,
                                               PersistenceBroker persistenceBroker) {
    // The guard skips building the log text when debug is off.
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findIteratorByExample(Object ").
                                 append(example).
                                 append(", PersistenceBroker ").
                                 append(persistenceBroker).
                                 append(")").
                                 toString());
    }

    // Appending a null reference writes the word null, so the message reads Illegal Object
    // argument: null.
    if (example == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Object argument: ").
        append(example).
        toString()
      );
    }

    if (persistenceBroker == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal PersistenceBroker argument: ").
        append(persistenceBroker).
        toString()
      );
    }

    Iterator iterator;
    try {
      // The query is built from the example object itself rather than from a class and criteria.
      Query query = new QueryByCriteria(example);
      iterator = persistenceBroker.getIteratorByQuery(query);

    } catch (PersistenceBrokerException ex) {
      // Logged at warn with its stack trace and rethrown unchanged, so the caller still sees the
      // broker's own exception type.
      LOG.warn(ex.getMessage(), ex);
      throw ex;
    }
    return iterator;
  }

  
  /**
   * Unlike the two-argument form, this one gets its own default broker and does not return a live
   * broker iterator.
   */
  public static Iterator findIteratorByExample(Object example) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findIteratorByExample(Object ").
                                 append(example).
                                 append(")").
                                 toString());
    }

    if (example == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Object argument: ").
        append(example).
        toString()
      );
    }

    Iterator iterator = EMPTY_COLLECTION.iterator();
    PersistenceBroker broker = null;
    try {
      // The broker is obtained here and closed in finally whether the query succeeds or fails,
      // so the rows are read before it closes and the iterator runs over them.
      broker = PersistenceBrokerFactory.defaultPersistenceBroker();
      iterator = findCollectionByExample(example, broker).iterator();

    } catch (PBFactoryException ex) {
      // The caller gets an IllegalStateException carrying only the message; the original exception
      // and its stack reach the log but not the caller.
      LOG.error(ex.getMessage(), ex);
      throw new IllegalStateException(ex.getMessage());

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
      
    } finally {
      // The broker is null when the factory threw, so close is called only on a broker that was
      // actually obtained.
      if (broker != null) {
        broker.close();
      }
    }
    return iterator;
  }

  
  /**
   * Returns the whole result set as a collection through the caller's broker, which stays open;
   * the single-argument example forms rely on this to read rows before closing their own broker.
   */
  public static Collection findCollectionByExample(Object example,
                                                   PersistenceBroker persistenceBroker) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findCollectionByExample(Object ").
                                 append(example).
                                 append(", PersistenceBroker ").
                                 append(persistenceBroker).
                                 append(")").
                                 toString());
    }

    if (example == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Object argument: ").
        append(example).
        toString()
      );
    }

    if (persistenceBroker == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal PersistenceBroker argument: ").
        append(persistenceBroker).
        toString()
      );
    }

    Collection collection;
    try {
      Query query = new QueryByCriteria(example);
      collection = persistenceBroker.getCollectionByQuery(query);

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
    }
    return collection;
  }

  
  /**
   * Same borrow, query and close steps as the iterator form; the returned collection is already
   * filled, so it stays usable after the close.
   */
  public static Collection findCollectionByExample(Object example) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findCollectionByExample(Object ").
                                 append(example).
                                 append(")").
                                 toString());
    }

    if (example == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Object argument: ").
        append(example).
        toString()
      );
    }

    Collection collection = EMPTY_COLLECTION;
    PersistenceBroker broker = null;
    try {
      broker = PersistenceBrokerFactory.defaultPersistenceBroker();
      collection = findCollectionByExample(example, broker);

    } catch (PBFactoryException ex) {
      LOG.error(ex.getMessage(), ex);
      throw new IllegalStateException(ex.getMessage());

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
      
    } finally {
      if (broker != null) {
        broker.close();
      }
    }

    return collection;
  }

  
  /**
   * Passes null criteria to the three-argument criteria finder, which builds a query over the
   * whole class on the caller's broker.
   */
  public static Iterator findAllIterator(Class clazz,
                                         PersistenceBroker persistenceBroker) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findAllIterator(Class ").
                                 append(clazz).
                                 append(", PersistenceBroker ").
                                 append(persistenceBroker).
                                 append(")").
                                 toString());
    }

    if (clazz == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Class argument: ").
        append(clazz).
        toString()
      );
    }

    if (persistenceBroker == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal PersistenceBroker argument: ").
        append(persistenceBroker).
        toString()
      );
    }

    Iterator iterator;
    try {
      iterator = findIteratorByCriteria(clazz,
                                        null,
                                        persistenceBroker);

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
    }
    return iterator;
  }

  
  /**
   * There is no broker argument: the two-argument criteria finder borrows and closes the default
   * broker and returns an iterator over an already loaded collection.
   */
  public static Iterator findAllIterator(Class clazz) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findAllIterator(Class ").
                                 append(clazz).
                                 append(")").
                                 toString());
    }

    if (clazz == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Class argument: ").
        append(clazz).
        toString()
      );
    }

    Iterator iterator;
    try {
      iterator = findIteratorByCriteria(clazz,
                                        null);

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
    }
    return iterator;
  }

  
  /**
   * Null criteria asks for every stored instance of the class, read through the caller's broker,
   * which stays open.
   */
  public static Collection findAllCollection(Class clazz,
                                             PersistenceBroker persistenceBroker) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findAllCollection(Class ").
                                 append(clazz).
                                 append(", PersistenceBroker ").
                                 append(persistenceBroker).
                                 append(")").
                                 toString());
    }

    if (clazz == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Class argument: ").
        append(clazz).
        toString()
      );
    }

    if (persistenceBroker == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal PersistenceBroker argument: ").
        append(persistenceBroker).
        toString()
      );
    }

    Collection collection;
    try {
      collection = findCollectionByCriteria(clazz,
                                            null,
                                            persistenceBroker);

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
    }
    return collection;
  }

  
  /**
   * Delegates to the borrowing criteria finder; an IllegalStateException from its failed broker
   * lookup is logged here again at error, and an IllegalArgumentException at warn, before either
   * is rethrown.
   */
  public static Collection findAllCollection(Class clazz) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findAllCollection(Class ").
                                 append(clazz).
                                 append(")").
                                 toString());
    }

    if (clazz == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Class argument: ").
        append(clazz).
        toString()
      );
    }

    Collection collection;
    try {
    
    collection = findCollectionByCriteria(clazz,
                                          null);

    } catch (IllegalStateException ex) {
      LOG.error(ex.getMessage(), ex);
      throw ex;
    
    } catch (IllegalArgumentException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
    }
      return collection;
  }
  
  /**
   * Core iterator query on the caller's open broker; criteria may be null, and it is passed on as
   * is, which is how findAllIterator asks for every row of the class.
   */
  public static Iterator findIteratorByCriteria(Class clazz,
                                                Criteria criteria,
                                                PersistenceBroker persistenceBroker) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findIteratorByCriteria(Class ").
                                 append(clazz).
                                 append(", Criteria ").
                                 append(criteria).
                                 append(", PersistenceBroker ").
                                 append(persistenceBroker).
                                 append(")").
                                 toString());
    }

    if (clazz == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Class argument: ").
        append(clazz).
        toString()
      );
    }

    if (persistenceBroker == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal PersistenceBroker argument: ").
        append(persistenceBroker).
        toString()
      );
    }

    Iterator iterator;
    try {
      Query query = new QueryByCriteria(clazz, criteria);
      iterator = persistenceBroker.getIteratorByQuery(query);

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
    }
    return iterator;
  }

  
  /**
   * Loads the matching rows through the three-argument collection finder and returns that
   * collection's iterator, so the rows are fixed when the method returns.
   */
  public static Iterator findIteratorByCriteria(Class clazz,
                                                Criteria criteria) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findIteratorByCriteria(Class ").
                                 append(clazz).
                                 append(", Criteria ").
                                 append(criteria).
                                 append(")").
                                 toString());
    }

    if (clazz == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Class argument: ").
        append(clazz).
        toString()
      );
    }

    Iterator iterator = EMPTY_COLLECTION.iterator();
    PersistenceBroker broker = null;
    try {
      broker = PersistenceBrokerFactory.defaultPersistenceBroker();
      // The rows are read before the broker closes, and the iterator runs over them.
      iterator = findCollectionByCriteria(clazz, criteria, broker).iterator();

    } catch (PBFactoryException ex) {
      LOG.error(ex.getMessage(), ex);
      throw new IllegalStateException(ex.getMessage());

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
      
    } finally {
      if (broker != null) {
        broker.close();
      }
    }
    return iterator;
  }

  
  /**
   * Core collection query on the caller's broker; findAllCollection and the borrowing criteria
   * forms reach the database through it, and null criteria is passed on unchanged.
   */
  public static Collection findCollectionByCriteria(Class clazz,
                                                    Criteria criteria,
                                                    PersistenceBroker persistenceBroker) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findCollectionByCriteria(Class ").
                                 append(clazz).
                                 append(", Criteria ").
                                 append(criteria).
                                 append(", PersistenceBroker ").
                                 append(persistenceBroker).
                                 append(")").
                                 toString());
    }

    if (clazz == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Class argument: ").
        append(clazz).
        toString()
      );
    }

    if (persistenceBroker == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal PersistenceBroker argument: ").
        append(persistenceBroker).
        toString()
      );
    }

    Collection collection;
    try {
      Query query = new QueryByCriteria(clazz, criteria);
      collection = persistenceBroker.getCollectionByQuery(query);

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
    }
    return collection;
  }

  
  /**
   * Wraps the three-argument form in a default broker that is closed in finally;
   * findAllCollection(Class) reaches the database through here.
   */
  public static Collection findCollectionByCriteria(Class clazz,
                                                    Criteria criteria) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findCollectionByCriteria(Class ").
                                 append(clazz).
                                 append(", Criteria ").
                                 append(criteria).
                                 append(")").
                                 toString());
    }

    if (clazz == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Class argument: ").
        append(clazz).
        toString()
      );
    }

    Collection collection = EMPTY_COLLECTION;
    PersistenceBroker broker = null;
    try {
      broker = PersistenceBrokerFactory.defaultPersistenceBroker();
      collection = findCollectionByCriteria(clazz, criteria, broker);

    } catch (PBFactoryException ex) {
      LOG.error(ex.getMessage(), ex);
      throw new IllegalStateException(ex.getMessage());

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
      
    } finally {
      if (broker != null) {
        broker.close();
      }
    }
    
    return collection;
  }

  
  /**
   * The argument is an object, not an Identity: it is turned into an OJB Identity with the
   * caller's broker, and that Identity is then fetched; the broker stays open.
   */
  public static Object findObjectByIdentity(Object identity,
                                            PersistenceBroker persistenceBroker) {

    if (LOG.isDebugEnabled()) {
      LOG.debug(new StringBuffer("findObjectByIdentity(Object ").
                                 append(identity).
                                 append(", PersistenceBroker ").
                                 append(persistenceBroker).
                                 append(")").
                                 toString());
    }

    if (identity == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Object argument: ").
        append(identity).
        toString()
      );
    }

    if (persistenceBroker == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal PersistenceBroker argument: ").
        append(persistenceBroker).
        toString()
      );
    }

    Object object;
    try {
      // The parameter is reused to hold the new Identity, so the cast on the next line works on
      // the value assigned here.
      identity = new Identity(identity, persistenceBroker);
      object = persistenceBroker.getObjectByIdentity((Identity)identity);

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
    }
    return object;
  }

  
  /**
   * Borrowed-broker form; object starts null and is replaced by whatever the lookup returns before
   * the broker is closed.
   */
  public static Object findObjectByIdentity(Object identity) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(
        new StringBuffer("findObjectByIdentity(Object ").
        append(identity).
        append(")").
        toString()
      );
    }

    if (identity == null) {
      throw new IllegalArgumentException(
        new StringBuffer("Illegal Object argument: ").
        append(identity).
        toString()
      );
    }

    PersistenceBroker broker = null;
    Object object = null;
    try {
      broker = PersistenceBrokerFactory.defaultPersistenceBroker();
      object = findObjectByIdentity(identity, broker);

    } catch (PBFactoryException ex) {
      LOG.error(ex.getMessage(), ex);
      throw new IllegalStateException(ex.getMessage());

    } catch (PersistenceBrokerException ex) {
      LOG.warn(ex.getMessage(), ex);
      throw ex;
      
    } finally {
      if (broker != null) {
        broker.close();
      }
    }
    return object;
  }

  /**
   * Hands the default broker to the caller, who must close it; the factory exception is logged at
   * fatal and rethrown as is, unlike the finders, which turn it into IllegalStateException.
   */
  public static PersistenceBroker getDefaultPersistenceBroker() {
    LOG.debug("getDefaultPersistenceBroker()");

    PersistenceBroker persistenceBroker;
    try {
      persistenceBroker = PersistenceBrokerFactory.defaultPersistenceBroker();
    } catch (PBFactoryException ex) {
      LOG.fatal(ex.getMessage(), ex);
      throw ex;
    }
    return persistenceBroker;
  }
  
  
  /**
   * Private, so the class is used only through its static methods.
   */
  private OjbDataObjectHelper() {
    LOG.debug("new OjbDataObjectHelper()");
  }

}
