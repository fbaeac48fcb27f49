/**
 * The client of FileUploadRenderer: sends the file chosen in the input clientId + ":file" to the
 * action URL as the multipart part named clientId, with the fields of its form, and applies the
 * partial response. fileUploadValidation.js starts it through RichFaces.ui.FileUpload.get(clientId).
 */
window.RichFaces = window.RichFaces || {};
RichFaces.ui = RichFaces.ui || {};

RichFaces.ui.FileUpload = function(clientId, actionUrl, options) {
    this.clientId = clientId;
    this.actionUrl = actionUrl;
    this.options = options || {};
    RichFaces.ui.FileUpload.instances[clientId] = this;
};

RichFaces.ui.FileUpload.instances = {};

/** The uploader of the component clientId. */
RichFaces.ui.FileUpload.get = function(clientId) {
    return RichFaces.ui.FileUpload.instances[clientId];
};

/**
 * Shows the chosen file's name, calls onuploadstart and posts the file; on the answer applies the
 * partial response and calls onuploadcomplete with the file, or onerror.
 */
RichFaces.ui.FileUpload.prototype.upload = function() {
    var element = document.getElementById(this.clientId);
    var input = document.getElementById(this.clientId + ":file");
    var file = input.files[0];
    var options = this.options;
    if (!file) {
        return;
    }
    document.getElementById(this.clientId + ":filename").value = file.name;
    if (options.onuploadstart) {
        options.onuploadstart.call(element);
    }
    var data = new FormData(input.form);
    data.set(this.clientId, file, file.name);
    data.append("org.richfaces.ajax.component", this.clientId);
    var xhr = new XMLHttpRequest();
    xhr.open("POST", this.actionUrl, true);
    xhr.onreadystatechange = function() {
        if (xhr.readyState != 4) {
            return;
        }
        if (xhr.status == 200 && xhr.responseXML) {
            jsf.ajax.response(xhr, {sourceid: element, element: element, onerror: options.onerror});
            if (options.onuploadcomplete) {
                options.onuploadcomplete.call(element, file);
            }
        } else if (options.onerror) {
            options.onerror.call(element, {status: xhr.status, responseText: xhr.responseText});
        }
    };
    xhr.send(data);
};
