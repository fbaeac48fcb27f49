/**
 * The client of CameraRenderer. The camera movie (object XwebcamXobjectX, one camera a page) hands
 * the picture, encoded in base64 in imageFormat, to window.webcam.save(data), which posts it to
 * the action URL as the multipart part named clientId, with the fields of the form, and applies
 * the partial response. window.webcam.back() sends Back (the parameter clientId + ":back") and
 * then goes to backUrl.
 */
window.RichFaces = window.RichFaces || {};
RichFaces.ui = RichFaces.ui || {};

RichFaces.ui.Webcam = function(clientId, backUrl, actionUrl, imageFormat) {
    this.clientId = clientId;
    this.backUrl = backUrl;
    this.actionUrl = actionUrl;
    this.imageFormat = imageFormat || "jpeg";
    window.webcam = this;
};

RichFaces.ui.Webcam.prototype.save = function(data) {
    var element = document.getElementById(this.clientId);
    var bytes = atob(data);
    var array = new Uint8Array(bytes.length);
    for (var i = 0; i < bytes.length; i++) {
        array[i] = bytes.charCodeAt(i);
    }
    var formData = new FormData(element.closest("form"));
    formData.append("org.richfaces.ajax.component", this.clientId);
    formData.append(this.clientId, new Blob([array], {type: "image/" + this.imageFormat}), "camera." + this.imageFormat);
    var xhr = new XMLHttpRequest();
    xhr.open("POST", this.actionUrl, true);
    xhr.onreadystatechange = function() {
        if (xhr.readyState == 4 && xhr.status == 200 && xhr.responseXML) {
            jsf.ajax.response(xhr, {sourceid: element, element: element});
        }
    };
    xhr.send(formData);
};

RichFaces.ui.Webcam.prototype.back = function() {
    var backUrl = this.backUrl;
    var options = {"org.richfaces.ajax.component": this.clientId, execute: this.clientId, onevent: function(data) {
        if (data.status == "success") {
            window.location.href = backUrl;
        }
    }};
    options[this.clientId + ":back"] = "true";
    jsf.ajax.request(document.getElementById(this.clientId), null, options);
};
