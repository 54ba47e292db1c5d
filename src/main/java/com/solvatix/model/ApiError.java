package com.solvatix.model;

/**
 * One row of the local error log (DAILYTASKSERROR): TaskDatabase fills it, DashboardFragment
 * sends it as an AppTrace entry.
 */
public class ApiError {
    String apiId, apiType, apiError;

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public void setApiError(String apiError) {
        this.apiError = apiError;
    }

    public String getTraceId() {
        return apiId;
    }

    public String getType() {
        return apiType;
    }

    public String getError() {
        return apiError;
    }
}
