/*
 * Exposes a fixed set of JVM system properties as enum constants, each naming the property key it
 * reads. When the enum class is initialized, each constant's constructor captures that property's
 * current value once, so a property set or changed afterwards is never seen. Callers read the
 * captured string through getValue or parse it with getBooleanValue, and the overloads taking a
 * default fall back to it only when the property was absent.
 */
package com.pelsavia.common;

/**
 * JVM system properties read once when the enum is initialized.
 */
public enum JVMParam {
   /**
    * Each constant's argument is the exact, case-sensitive property key; for example,
    * BATCHFAILONFIRSTERROR reads "BatchFailOnFirstError", not the constant's own name.
    */
   P6_XML_ALLOWDOCTYPEDECLS("p6.xml.allowDoctypeDecls"),
   OPTIMIZE_ACTCODES("optimize.actcodes"),
   P6RESOURCEANALYSIS_OPTIMIZE_RESOURCE_TEAMS("p6resourceanalysis.optimize_resource_teams"),
   P6RESOURCEANALYSIS_OPTIMIZE_RESOURCE_CODES("p6resourceanalysis.optimize_resource_codes"),
   PRIMAVERA_SECURITY_DECRYPT("primavera.security.decrypt"),
   P6CAPACITYPLANNING_OPTIMIZE_ROLE_TEAMS("p6capacityplanning.optimize_role_teams"),
   USE_CLOUD_APPNAME("use_cloud_appname"),
   USEBATCHINSERTS("usebatchinserts"),
   P6_KEYSTORE_VERBOSE("p6.keystore.verbose"),
   HEAP_ANALYTICS_ENABLED("heapAnalyticsEnabled"),
   HEAP_PROJECT_ENV_ID("heap.project.env.id"),
   BATCHFAILONFIRSTERROR("BatchFailOnFirstError"),
   JVM_OPT_USE_BASELINE_OBJ_UPDATE_DATES("UseBaselineObjectUpdateDates"),
   JVM_OPT_USE_UPDATE_DATE_COMPARISON_FOR_ACTIVITIES("UseUpdateDateComparisonForActivities"),
   JVM_OPT_USE_UPDATE_DATE_COMPARISON_FOR_ACTIVITYCODEASSIGNMENT("UseUpdateDateComparisonForActivityCodeAssignment"),
   JVM_OPT_USE_UPDATE_DATE_COMPARISON_FOR_RESOURCEASSIGNMENTCODEASSIGNMENT("UseUpdateDateComparisonForResourceAssignmentCodeAssignment"),
   JVM_OPT_USE_UPDATE_DATE_COMPARISON_FOR_UDF("UseUpdateDateComparisonForUDF"),
   UPDATEBASELINE_AUTOUPDATE("updatebaseline.autoUpdate"),
   NO_PREINITIALIZATION("primavera.unit.test"),
   OPTIMIZEWBSHIERFILTER("optimizewbshierfilter"),
   NOHINT("Nohint"),
   P6OPTIMIZEUPDATES("p6optimizeupdates"),
   ACTIVITIES_MULTITHREADEDLOADING("activities.multithreadedloading"),
   KEEP_IMPORTED_FILES("keep_imported_files"),
   JAVAX_NET_SSL_KEYSTORE("javax.net.ssl.keyStore"),
   PRIMAVERA_JAVAX_NET_SSL_KEYSTORE("primavera.javax.net.ssl.keyStore"),
   PRIMAVERA_JAVAX_NET_SSL_KEYSTOREPASSWORD("primavera.javax.net.ssl.keyStorePassword"),
   JAVAX_NET_SSL_KEYSTOREPASSWORD("javax.net.ssl.keyStorePassword"),
   EXTERNAL_CSI_INTELLISTAMP_DEF_LOCATION("external.csi.intellistamp_def.location"),
   EXTERNAL_CSI_MARKUP_POL_DEF_LOCATION("external.csi.markup_pol_def.location"),
   COM_CIMMETRY_VUELINK_ESAPI_RESOURCES("com.cimmetry.vuelink.esapi.resources"),
   ALLOW_ADMIN_APP_TO_SYSTEM_USERS_ONLY("allowAdminAppToSystemUsersOnly"),
   PRIMAVERA_SYNC_TRACE("primavera.sync.trace"),
   NO_TABLE_BLOCKING("no_table_blocking"),
   USEMSSQLBATCHINSERTS("useMSSQLbatchinserts"),
   PX_CALENDARX_NO_APPEND_HINT("px_calendarx_no_append_hint"),
   CONTINUE_ON_CSRF("continue_on_csrf"),
   PRIMAVERA_P6ADAPTER_LOGGING("primavera.p6adapter.logging"),
   HTTP_PROXYSET("http.proxySet"),
   HTTPS_PROXYSET("https.proxySet"),
   HTTP_PROXYUSER("http.proxyUser"),
   HTTPS_PROXYUSER("https.proxyUser"),
   HTTP_PROXYPASSWORD("http.proxyPassword"),
   HTTPS_PROXYPASSWORD("https.proxyPassword"),
   HTTP_PROXYHOST("http.proxyHost"),
   HTTP_PROXYPORT("http.proxyPort"),
   HTTPS_PROXYHOST("https.proxyHost"),
   HTTPS_PROXYPORT("https.proxyPort"),
   ENABLE_TAC_SUPPORT("enable_tac_support"),
   SSO_REAUTH_ENABLED("sso_reauth_enabled"),
   FAKE_SSO_USERNAME("fake_sso_username"),
   ORACLE_ENCRYPTION_VALUE("oracle.net.ssl_cipher_suites"),
   USE_HASH_HINT("usehashhint"),
   MOVE_GLOBAL_AND_EPS_ACTIVITY_CODES_TO_PROJ_LEVEL("movecodes.to.projectlevel"),
   MOVE_GLOBAL_CALENDARSS_TO_PROJ_LEVEL("movecalendars.to.projectlevel");

   ;
   /**
    * Property key passed to System.getProperty; it is also returned by getParamName.
    */
   private String paramName;
   /**
    * Value captured at class initialization; null when the property was not defined then.
    */
   private String propertyValue;
   public String getParamName() {
      return paramName;
   }

   /**
    * Boolean.parseBoolean is true only for "true" in any letter case, so an unset property and
    * values like "yes" or "1" both give false.
    */
   public boolean getBooleanValue() {
      return Boolean.parseBoolean(this.propertyValue);
   }

   /**
    * The default applies only when the property was unset; a property set to "yes" still yields
    * false rather than the default.
    */
   public boolean getBooleanValue(boolean defaultValue) {
      if (this.propertyValue !=null) {
         return Boolean.parseBoolean(this.propertyValue);
      } else {
         return defaultValue;
      }
   }

   public String getValue(){
      return this.propertyValue;
   }
   /**
    * Any captured value, whatever its content, is returned as is; defaultValue is used only when
    * the property was undefined at initialization.
    */
   public String getValue(String defaultValue){
      if (this.propertyValue != null)
         return this.propertyValue;
      return defaultValue;
   }
   /**
    * Runs once per constant during enum class initialization, which fixes the value every accessor
    * returns for the rest of the JVM's life.
    */
   private JVMParam(String paramName){
      this.paramName = paramName;
      this.propertyValue = System.getProperty(paramName);
   }
}
