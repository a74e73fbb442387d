/*
 * Records, for one deployment, which target ids may be reused for given source ids, kept in
 * separate maps for fields, fops and pages, plus an optional first page. Each kind has an add
 * method, an is-reusable check and a lookup.
 */
package com.evvalio.ufs.kernel;

import java.util.ArrayList;
import java.util.HashMap;

public class ComponentDeployReusableIdState {
   /**
    * Keys and values are boxed Integers; adding a source id that is already present replaces its
    * earlier target id.
    */
   private HashMap _reusableFieldIds = new HashMap();
   private HashMap _reusableFopIds = new HashMap();
   private HashMap _reusablePageIds = new HashMap();
   private Integer componentFirstPage = null;

   /**
    * Precondition: call isFieldIdReusable first, because with no entry the null from get is
    * unboxed to int and throws NullPointerException; the same holds for the fop and page lookups.
    */
   public int getFieldIdForSourceId(int sourceIdIn) {
      Integer sourceId = new Integer(sourceIdIn);

      return (Integer) _reusableFieldIds.get(sourceId);
   }

   public boolean isFieldIdReusable(int sourceIdIn) {
      Integer sourceId = new Integer(sourceIdIn);

      return _reusableFieldIds.containsKey(sourceId);
   }

   public void addReusableFieldId(int sourceIdIn, int fieldIdIn) {
      Integer sourceId = new Integer(sourceIdIn);
      Integer fieldId = new Integer(fieldIdIn);

      _reusableFieldIds.put(sourceId, fieldId);
   }

   public int getFopIdForSourceId(int sourceIdIn) {
      Integer sourceId = new Integer(sourceIdIn);

      return (Integer) _reusableFopIds.get(sourceId);
   }

   public boolean isFopIdReusable(int sourceIdIn) {
      Integer sourceId = new Integer(sourceIdIn);

      return _reusableFopIds.containsKey(sourceId);
   }

   public void addReusableFopId(int sourceIdIn, int fopIdIn) {
      Integer sourceId = new Integer(sourceIdIn);
      Integer fopId = new Integer(fopIdIn);

      _reusableFopIds.put(sourceId, fopId);
   }

   public int getPageIdForSourceId(int sourceIdIn) {
      Integer sourceId = new Integer(sourceIdIn);

      return (Integer) _reusablePageIds.get(sourceId);
   }

   public boolean isPageIdReusable(int sourceIdIn) {
      Integer sourceId = new Integer(sourceIdIn);

      return _reusablePageIds.containsKey(sourceId);
   }

   public void addReusablePageId(int sourceIdIn, int pageIdIn) {
      Integer sourceId = new Integer(sourceIdIn);
      Integer pageId = new Integer(pageIdIn);

      _reusablePageIds.put(sourceId, pageId);
   }

   public void setComponentFirstPage(Integer componentFirstPage) {
      this.componentFirstPage = componentFirstPage;
   }

   public Integer getComponentFirstPage() {
      return componentFirstPage;
   }

   /**
    * Returns a new list holding only the field target ids, in HashMap iteration order, so changing
    * the list leaves the map untouched.
    */
   public ArrayList<Integer> getReusableFields() {
      return new ArrayList<Integer>(_reusableFieldIds.values());
   }

}
