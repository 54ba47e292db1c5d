/*
 * Plain holder for one DAILYTASKS row as filled by TaskDatabase. Which fields are set depends on
 * the query: getVisitOpenTasks records carry only package name and date, while getTasksFromTable
 * records carry everything except date.
 */
package com.solvatix.database;

public class TaskRecord {
String packageName,date,apGroup;
int offerId,installStatus,type,isApi;

	public String getPackageName() {
		return packageName;
	}
	public void setOfferId(int offerId) {
		this.offerId=offerId;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getDate() {
		return date;
	}
	public void setInstallStatus(int installStatus) {
		this.installStatus=installStatus;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setApGroup(String apGroup) {
		this.apGroup=apGroup;
	}
	public int getOfferId(){
		return offerId;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getInstallStatus(){
		return installStatus;
	}
	public void setIsApi(int isApi) {
		this.isApi = isApi;
	}
	public int getType() {
		return type;
	}
	public int getIsApi() {
		return isApi;
	}
}
